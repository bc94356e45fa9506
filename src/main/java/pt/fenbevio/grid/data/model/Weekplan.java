/*
 * Gson fills this week plan from JSON with a name, an advisor, a description and a list of PlanDay
 * entries. fkInicio and fkFim are not exposed and stay 0 until setRange derives them from the
 * days' timestamps, so the day timestamps must be set first. FKINICIO and FKFIM give those two
 * field names as strings.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pt.fenbevio.grid.util.DateUtils;

public class Weekplan {
    public static final String TABLE = "Weekplan";

    /**
     * These strings match the Java field names fkInicio and fkFim exactly.
     */
    public static final String FKINICIO = "fkInicio";
    public static final String FKFIM = "fkFim";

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
     * Gson accepts the day list under either "dias" or "semanas" when reading, but always writes
     * it under "dias".
     */
    @Expose
    @SerializedName(alternate = "semanas", value = "dias")
    private List<PlanDay> dias = null;

    /**
     * Zero until setRange runs with a non-empty day list.
     */
    private long fkInicio;
    private long fkFim;

    public String getDescr() {
        return descr;
    }

    public List<PlanDay> getDias() {
        return dias;
    }

    public long getFkFim() {
        return fkFim;
    }

    public long getFkInicio() {
        return fkInicio;
    }

    public String getNome() {
        return nome;
    }

    public String getOrientador() {
        return orientador;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setDias(List<PlanDay> dias) {
        this.dias = dias;
    }

    public void setFkFim(long fkFim) {
        this.fkFim = fkFim;
    }

    public void setFkInicio(long fkInicio) {
        this.fkInicio = fkInicio;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setOrientador(String orientador) {
        this.orientador = orientador;
    }

    // Range runs from the first day's timestamp to the end of the last day
    public void setRange() {
        // Only the first and last elements are read, so the list must already be sorted by
        // timestamp. For example, with days at 1000 and 5000, fkInicio becomes 1000 and fkFim
        // becomes 5000 plus DateUtils.ONE_DAY_MILLIS. A one-day list uses the same day for both
        // ends. A null or empty list leaves both values as they were.
        if (dias != null && !dias.isEmpty()) {
            fkInicio = dias.get(0).getTimestamp();
            fkFim = dias.get(dias.size() - 1).getTimestamp() + DateUtils.ONE_DAY_MILLIS;
        }
    }
}
