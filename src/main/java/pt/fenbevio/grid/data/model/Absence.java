/*
 * Gson model of one absence, with its day, start, end and justification kept as received. Only
 * timestamp can change after parsing, through its setter, because it has neither @Expose nor
 * @SerializedName.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One absence from m=absence_list. id is the class the absence belongs to; timestamp is not
 * read from JSON (the repository sets it from dia + inicio for sorting).
 */
public class Absence {

    @Expose
    @SerializedName("id")
    private String idClass;
    @Expose
    @SerializedName("dia")
    private String dia;
    @Expose
    @SerializedName("inicio")
    private String inicio;
    @Expose
    @SerializedName("fim")
    private String fim;
    @Expose
    @SerializedName("justificacao")
    private Justificacao justificacao;
    /**
     * Stays 0 until setTimestamp runs, so entries not yet stamped all compare equal when sorted by
     * it.
     */
    private long timestamp;

    public String getIdClass() {
        return idClass;
    }

    public String getDia() {
        return dia;
    }

    public String getInicio() {
        return inicio;
    }

    public String getFim() {
        return fim;
    }

    public Justificacao getJustificacao() {
        return justificacao;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
