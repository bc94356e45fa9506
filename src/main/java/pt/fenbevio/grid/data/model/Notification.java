/*
 * Gson model that is also stored as a row, with a setter for each field so stored rows can be
 * rebuilt. The read flag first comes from JSON and is later changed in the store by
 * LocalDataSource.markNotificationRead. saveNotifications compares id to decide which stored rows
 * to delete.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Room table Notification (id is the key) and an element of the m=getnotification reply. data is
 * "yyyy-MM-dd HH:mm".
 */
public class Notification {
    public static final String TABLE = "Notification";

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * A missing read key parses as false, so a notification counts as unread unless the server
     * sends true.
     */
    @Expose
    @SerializedName("read")
    private boolean read;
    @Expose
    @SerializedName("tipo")
    private String tipo;
    @Expose
    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTipo() {
        return tipo;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRead() {
        return read;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
