/*
 * Gson fills this record from JSON, holding a status string, a text and a list of Documento
 * entries.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Justificacao {

    @Expose
    @SerializedName("estado")
    private String estado;
    @Expose
    @SerializedName("texto")
    private String texto;
    /**
     * The explicit null means a response without a "docs" key yields a null list rather than an
     * empty one, so callers must check before iterating.
     */
    @Expose
    @SerializedName("docs")
    private List<Documento> docs = null;

    public List<Documento> getDocs() {
        return docs;
    }

    public String getEstado() {
        return estado;
    }

    public String getTexto() {
        return texto;
    }

    public void setDocs(List<Documento> docs) {
        this.docs = docs;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
