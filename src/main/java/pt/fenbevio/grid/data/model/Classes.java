/*
 * One class slot that serves as a Gson model, a stored row and a Parcelable. The Parcel is read
 * and written field by field in one fixed order, timestamp included, so a copy passed between
 * screens keeps its sort key. getWeekday derives the day from date through DateUtils each time
 * instead of storing it.
 */
package pt.fenbevio.grid.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.fenbevio.grid.util.DateUtils;

/**
 * Room table Classes, keyed by (id, date), and an element of the m=classes / m=calendar replies.
 * status: 0 free, 1 booked, 2 unavailable. timestamp is not from JSON: the sort sets it from date
 * and inicio.
 */
public class Classes implements Parcelable {
    public static final String TABLE = "Classes";

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("modalidade")
    private String modalidade;
    @Expose
    @SerializedName("inicio")
    private String inicio;
    @Expose
    @SerializedName("fim")
    private String fim;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("date")
    private String date;
    private long timestamp;

    public Classes() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: int, four strings, int, string, long. A
     * new field has to go into the same position in both methods.
     */
    protected Classes(Parcel in) {
        id = in.readInt();
        image = in.readString();
        modalidade = in.readString();
        inicio = in.readString();
        fim = in.readString();
        status = in.readInt();
        date = in.readString();
        timestamp = in.readLong();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds Classes objects from a
     * Parcel.
     */
    public static final Creator<Classes> CREATOR = new Creator<Classes>() {
        @Override
        public Classes createFromParcel(Parcel in) {
            return new Classes(in);
        }

        @Override
        public Classes[] newArray(int size) {
            return new Classes[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract that Classes(Parcel) reads back. inicio and fim are both
        // strings, so swapping their writes would silently swap their values on read.
        dest.writeInt(id);
        dest.writeString(image);
        dest.writeString(modalidade);
        dest.writeString(inicio);
        dest.writeString(fim);
        dest.writeInt(status);
        dest.writeString(date);
        dest.writeLong(timestamp);
    }

    /**
     * 1 = Monday to 7 = Sunday, from date; 0 when date is empty or unparsable.
     */
    public int getWeekday() {
        return DateUtils.getWeekdayIndex(date);
    }

    public String getDate() {
        return date;
    }

    public String getFim() {
        return fim;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getInicio() {
        return inicio;
    }

    public String getModalidade() {
        return modalidade;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFim(String fim) {
        this.fim = fim;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInicio(String inicio) {
        this.inicio = inicio;
    }

    public void setModalidade(String modalidade) {
        this.modalidade = modalidade;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
