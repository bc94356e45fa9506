/*
 * Gson fills one day of a plan from JSON, and timestamp is a separate, unexposed field that the
 * caller sets. Weekplan.setRange reads the timestamps of its first and last days, so those must be
 * set before it is called.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanDay {
    public static final String TABLE = "PlanDay";
    /**
     * DIA matches the JSON key of the dia field.
     */
    public static final String DIA = "dia";

    @Expose
    @SerializedName("designacao")
    private String designacao;
    /**
     * numero is a primitive int, so a missing "numero" key leaves it at 0.
     */
    @Expose
    @SerializedName("numero")
    private int numero;
    @Expose
    @SerializedName("dia")
    private String dia;
    @Expose
    @SerializedName("imagem")
    private String imagem;
    @Expose
    @SerializedName("valor")
    private String valor;
    @Expose
    @SerializedName("duracao")
    private String duracao;
    @Expose
    @SerializedName("descr")
    private String descr;
    /**
     * Not filled by Gson; it stays 0 until setTimestamp is called, and Weekplan.setRange would
     * then use 0.
     */
    private long timestamp;

    public String getDescr() {
        return descr;
    }

    public String getDesignacao() {
        return designacao;
    }

    public String getDia() {
        return dia;
    }

    public String getDuracao() {
        return duracao;
    }

    public String getImagem() {
        return imagem;
    }

    public int getNumero() {
        return numero;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getValor() {
        return valor;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setDesignacao(String designacao) {
        this.designacao = designacao;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public void setDuracao(String duracao) {
        this.duracao = duracao;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
