/*
 * Schedule entries are filled from JSON by Gson and can be passed between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and timestamp, though not exposed to JSON, travels through the Parcel too. Any added field must
 * be written and read at the same position in both methods.
 */
package pt.fenbevio.grid.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Schedule implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("data")
    private String data;
    @Expose
    @SerializedName("inicio")
    private String inicio;
    @Expose
    @SerializedName("fim")
    private String fim;
    @Expose
    @SerializedName("tipo")
    private String tipo;
    @Expose
    @SerializedName("texto1")
    private String texto1;
    @Expose
    @SerializedName("texto2")
    private String texto2;
    @Expose
    @SerializedName("cor")
    private String cor;
    @Expose
    @SerializedName("icon")
    private String icon;
    /**
     * Not exposed to Gson; it is set by the caller with setTimestamp and kept across parcelling.
     */
    private long timestamp;

    /**
     * An explicit no-argument constructor is needed because the Parcel constructor is declared;
     * without it Gson and callers would lose the plain way to create an instance.
     */
    public Schedule() {
    }

    public String getCor() {
        return cor;
    }

    public String getData() {
        return data;
    }

    public String getFim() {
        return fim;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getInicio() {
        return inicio;
    }

    public String getTexto1() {
        return texto1;
    }

    public String getTexto2() {
        return texto2;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTipo() {
        return tipo;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFim(String fim) {
        this.fim = fim;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInicio(String inicio) {
        this.inicio = inicio;
    }

    public void setTexto1(String texto1) {
        this.texto1 = texto1;
    }

    public void setTexto2(String texto2) {
        this.texto2 = texto2;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    @Override
    public String toString() {
        // Lists every field, including the unexposed timestamp, for logging and debugging.
        return "Schedule{" +
                "id='" + id + '\'' +
                ", data='" + data + '\'' +
                ", inicio='" + inicio + '\'' +
                ", fim='" + fim + '\'' +
                ", tipo='" + tipo + '\'' +
                ", texto1='" + texto1 + '\'' +
                ", texto2='" + texto2 + '\'' +
                ", cor='" + cor + '\'' +
                ", icon='" + icon + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    // parcelable
    protected Schedule(Parcel in) {
        // Nine Strings and then one long, in the same order as writeToParcel; reading out of order
        // would silently put values into the wrong fields.
        id = in.readString();
        data = in.readString();
        inicio = in.readString();
        fim = in.readString();
        tipo = in.readString();
        texto1 = in.readString();
        texto2 = in.readString();
        cor = in.readString();
        icon = in.readString();
        timestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel layout that the protected constructor reads back.
        dest.writeString(id);
        dest.writeString(data);
        dest.writeString(inicio);
        dest.writeString(fim);
        dest.writeString(tipo);
        dest.writeString(texto1);
        dest.writeString(texto2);
        dest.writeString(cor);
        dest.writeString(icon);
        dest.writeLong(timestamp);
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild Schedule instances from a
     * Parcel.
     */
    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            // Returns an array of the requested size whose elements are all null, as the
            // Parcelable contract expects.
            return new Schedule[size];
        }
    };
}
