/*
 * Read-only Gson model of one menu entry: a numeric id, a description and a resource_name string.
 * A missing id parses as 0.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GridMenuItem {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("resource_name")
    private String resourceName;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getResourceName() {
        return resourceName;
    }
}
