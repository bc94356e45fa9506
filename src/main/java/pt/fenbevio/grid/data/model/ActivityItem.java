/*
 * Gson model of one entry under an activity, with setters so stored rows can be rebuilt. The only
 * link from an item to its activity is the activity_fk string.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Room table ActivityItem, keyed by (link, activity_fk). activity_fk is the owning Activity's
 * description; it is not read from JSON.
 */
public class ActivityItem {
    public static final String TABLE = "ActivityItem";

    /**
     * Null after JSON parsing. LocalDataSource sets it to the owning activity's description just
     * before insert, and both getByActivity and deleteByActivity match on it.
     */
    private String activity_fk;
    @Expose
    @SerializedName("imagem")
    private String imagem;
    @Expose
    @SerializedName("texto")
    private String texto;
    @Expose
    @SerializedName("link")
    private String link;

    public String getActivity_fk() {
        return activity_fk;
    }

    public String getImagem() {
        return imagem;
    }

    public String getLink() {
        return link;
    }

    public String getTexto() {
        return texto;
    }

    /**
     * Must be set before insert, because it is part of the row key together with link.
     */
    public void setActivity_fk(String activity_fk) {
        this.activity_fk = activity_fk;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
