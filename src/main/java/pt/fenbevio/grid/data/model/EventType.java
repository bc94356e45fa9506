/*
 * Gson model that pairs an id string with its descricao text, exposed as getDescription. It has no
 * setters, so values come only from parsing.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventType {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("descricao")
    private String description;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
