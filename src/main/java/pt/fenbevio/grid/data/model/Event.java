/*
 * Gson model of one event. Only resultado can change after parsing, through setResultado, while
 * data and texto stay as received.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of m=event_view. resultado is the editable result text sent back by m=event_update.
 */
public class Event {

    @Expose
    @SerializedName("data")
    private String data;
    @Expose
    @SerializedName("texto")
    private String texto;
    @Expose
    @SerializedName("resultado")
    private String resultado;

    public String getData() {
        return data;
    }

    public String getTexto() {
        return texto;
    }

    public String getResultado() {
        return resultado;
    }

    /**
     * Changes this object only; nothing here sends the value anywhere.
     */
    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
