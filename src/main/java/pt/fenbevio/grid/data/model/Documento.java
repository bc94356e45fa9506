/*
 * Read-only document reference that Gson fills from JSON and a Parcel carries between screens. All
 * four fields are strings, written and read in the order id, tipo, link, thumb. The Parcel
 * constructor and writeToParcel must keep that order in step, or values land in the wrong fields.
 */
package pt.fenbevio.grid.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A server document (class material or a justification attachment). Parcelable so it can travel
 * in fragment arguments.
 */
public class Documento implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("tipo")
    private String tipo;
    @Expose
    @SerializedName("link")
    private String link;
    @Expose
    @SerializedName("thumb")
    private String thumb;

    /**
     * No-argument constructor that Gson can use to create the object before it sets the fields.
     */
    public Documento() {
    }

    public String getId() {
        return id;
    }

    public String getTipo() {
        return tipo;
    }

    public String getLink() {
        return link;
    }

    public String getThumb() {
        return thumb;
    }

    protected Documento(Parcel in) {
        id = in.readString();
        tipo = in.readString();
        link = in.readString();
        thumb = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(tipo);
        dest.writeString(link);
        dest.writeString(thumb);
    }

    /**
     * Parcelable lookup point; newArray only allocates the array, and each element is built
     * through createFromParcel.
     */
    public static final Creator<Documento> CREATOR = new Creator<Documento>() {
        @Override
        public Documento createFromParcel(Parcel in) {
            return new Documento(in);
        }

        @Override
        public Documento[] newArray(int size) {
            return new Documento[size];
        }
    };
}
