/*
 * Gson fills this training plan from JSON with a name, an advisor, a description and a list of
 * PlanWeek entries under "semana". The unexposed id always starts at 1, in the same way as Perfil.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Plan {
    public static final String TABLE = "Plan";

    private int id = 1;
    @Expose
    @SerializedName("nome")
    private String nome;
    @Expose
    @SerializedName("orientador")
    private String orientador;
    @Expose
    @SerializedName("descr")
    private String descr;
    /**
     * Stays null when the JSON has no "semana" key, so callers must check before iterating.
     */
    @Expose
    @SerializedName("semana")
    private List<PlanWeek> semana = null;

    public String getDescr() {
        return descr;
    }

    public int getId() { return id; }

    public String getNome() {
        return nome;
    }

    public String getOrientador() {
        return orientador;
    }

    public List<PlanWeek> getSemana() {
        return semana;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setId(int id) { this.id = id; }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setOrientador(String orientador) {
        this.orientador = orientador;
    }

    public void setSemana(List<PlanWeek> semana) {
        this.semana = semana;
    }
}
