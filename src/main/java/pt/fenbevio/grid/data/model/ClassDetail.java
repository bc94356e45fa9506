/*
 * Read-only Gson model of one class's detail: inicio, fim and cor as strings, plus a Professor
 * list, a Documento list and a Justificacao. It has no setters, so values are only what Gson
 * wrote, and missing keys stay null.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassDetail {

    @Expose
    @SerializedName("inicio")
    private String inicio;
    @Expose
    @SerializedName("fim")
    private String fim;
    @Expose
    @SerializedName("cor")
    private String cor;
    @Expose
    @SerializedName("professores")
    private List<Professor> professores;
    @Expose
    @SerializedName("documentos")
    private List<Documento> documentos;
    @Expose
    @SerializedName("justificacao")
    private Justificacao justificacao;

    public String getInicio() {
        return inicio;
    }

    public String getFim() {
        return fim;
    }

    public String getCor() {
        return cor;
    }

    public List<Professor> getProfessores() {
        return professores;
    }

    public List<Documento> getDocumentos() {
        return documentos;
    }

    public Justificacao getJustificacao() {
        return justificacao;
    }
}
