/*
 * Gson model of one training day that the local store rebuilds by reading the row and then
 * attaching exercises through setExercicios. Every field has a setter so the store can fill it.
 * valor, designacao, descr, imagem and duracao are kept as raw strings and are never parsed here.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Room table DayDetail, keyed by data (the day). exercicios is not a column: it is stored in
 * Exercicio with fkDate = data.
 */
public class DayDetail {
    public static final String TABLE = "DayDetail";

    @Expose
    @SerializedName("valor")
    private String valor;
    @Expose
    @SerializedName("designacao")
    private String designacao;
    @Expose
    @SerializedName("data")
    private String data;
    @Expose
    @SerializedName("descr")
    private String descr;
    @Expose
    @SerializedName("imagem")
    private String imagem;
    @Expose
    @SerializedName("duracao")
    private String duracao;
    /**
     * Null after a stored row is read until setExercicios runs; LocalDataSource.getDayDetail does
     * that only when the day row exists.
     */
    @Expose
    @SerializedName("exercicios")
    private List<Exercicio> exercicios;

    public String getData() {
        return data;
    }

    public String getDescr() {
        return descr;
    }

    public String getDesignacao() {
        return designacao;
    }

    public String getDuracao() {
        return duracao;
    }

    public List<Exercicio> getExercicios() {
        return exercicios;
    }

    public String getImagem() {
        return imagem;
    }

    public String getValor() {
        return valor;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setDesignacao(String designacao) {
        this.designacao = designacao;
    }

    public void setDuracao(String duracao) {
        this.duracao = duracao;
    }

    public void setExercicios(List<Exercicio> exercicios) {
        this.exercicios = exercicios;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
