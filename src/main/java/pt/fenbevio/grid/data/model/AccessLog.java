/*
 * Gson model of one access-log entry whose date, time and direction are kept as raw strings;
 * nothing here parses them.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of m=accesslog; direction is "Entrada" or "Saida". timestamp is not read from
 * JSON (the repository sets it from date + hora for sorting).
 */
public class AccessLog {

    @Expose
    @SerializedName("data")
    private String date;
    @Expose
    @SerializedName("hora")
    private String hora;
    @Expose
    @SerializedName("direcao")
    private String direction;
    /**
     * The only settable field; it stays 0 until setTimestamp runs, so unstamped entries all sort
     * as equal.
     */
    private long timestamp;

    public String getDate() {
        return date;
    }

    public String getHora() {
        return hora;
    }

    public String getDirection() {
        return direction;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
