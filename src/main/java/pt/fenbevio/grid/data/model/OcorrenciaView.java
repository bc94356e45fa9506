/*
 * Gson fills this occurrence view from JSON with a title, a day and a text. All three fields are
 * Strings, so the day is kept exactly as the JSON sends it and is never parsed into a date here.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OcorrenciaView {

    @Expose
    @SerializedName("titulo")
    private String titulo;
    @Expose
    @SerializedName("dia")
    private String dia;
    @Expose
    @SerializedName("texto")
    private String texto;

    public String getDia() {
        return dia;
    }

    public String getTexto() {
        return texto;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
