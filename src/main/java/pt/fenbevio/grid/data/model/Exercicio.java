/*
 * Gson maps this exercise record to and from JSON, reading and writing each @Expose field under
 * the key given in its @SerializedName. fkDate has no annotations, so a Gson set to honour @Expose
 * never fills or writes it, and it holds a value only after setFkDate. The TABLE, FKDATE and ORDEM
 * constants are plain strings that other code can use to refer to this type and to two of its
 * fields by name.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Exercicio {
    /**
     * Name string for this type, kept as a constant so every caller uses the same spelling.
     */
    public static final String TABLE = "Exercicio";

    /**
     * FKDATE matches the Java field name fkDate, while ORDEM matches the JSON key and field name
     * of ordem, so lookups by these strings stay in step with the fields.
     */
    public static final String FKDATE = "fkDate";
    public static final String ORDEM = "ordem";

    /**
     * All exposed fields except ordem and check are Strings, so values such as duration,
     * repetitions or series come through as text and are never parsed here.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("designacao")
    private String designacao;
    @Expose
    @SerializedName("duracao")
    private String duracao;
    @Expose
    @SerializedName("intensidade")
    private String intensidade;
    @Expose
    @SerializedName("repeticoes")
    private String repeticoes;
    @Expose
    @SerializedName("series")
    private String series;
    @Expose
    @SerializedName("descanso")
    private String descanso;
    @Expose
    @SerializedName("cadencia")
    private String cadencia;
    @Expose
    @SerializedName("obs")
    private String obs;
    @Expose
    @SerializedName("texto")
    private String texto;
    @Expose
    @SerializedName("link")
    private String link;
    @Expose
    @SerializedName("imagem")
    private String imagem;
    /**
     * ordem is a boxed Integer, so it stays null when the JSON has no "ordem" key, and unboxing
     * getOrdem() into an int then throws NullPointerException.
     */
    @Expose
    @SerializedName("ordem")
    private Integer ordem;
    /**
     * check is a primitive boolean, so a missing "check" key leaves it at false rather than null.
     */
    @Expose
    @SerializedName("check")
    private boolean check;
    /**
     * Not exposed to Gson; it is set only through setFkDate.
     */
    private String fkDate;

    public String getCadencia() {
        return cadencia;
    }

    public String getDescanso() {
        return descanso;
    }

    public String getDesignacao() {
        return designacao;
    }

    public String getDuracao() {
        return duracao;
    }

    public String getFkDate() {
        return fkDate;
    }

    public String getId() {
        return id;
    }

    public String getImagem() {
        return imagem;
    }

    public String getIntensidade() {
        return intensidade;
    }

    public String getLink() {
        return link;
    }

    public String getObs() {
        return obs;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public String getRepeticoes() {
        return repeticoes;
    }

    public String getSeries() {
        return series;
    }

    public String getTexto() {
        return texto;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCadencia(String cadencia) {
        this.cadencia = cadencia;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setDescanso(String descanso) {
        this.descanso = descanso;
    }

    public void setDesignacao(String designacao) {
        this.designacao = designacao;
    }

    public void setDuracao(String duracao) {
        this.duracao = duracao;
    }

    public void setFkDate(String fkDate) {
        this.fkDate = fkDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public void setIntensidade(String intensidade) {
        this.intensidade = intensidade;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public void setOrdem(Integer ordem) {
        this.ordem = ordem;
    }

    public void setRepeticoes(String repeticoes) {
        this.repeticoes = repeticoes;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
