/*
 * Gson model with a setter for each field, so the local store can rebuild an activity by reading
 * its row and then attaching its items.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Room table Activity (description is the key) and an element of the m=activities reply. items is
 * not a column: it is stored in ActivityItem with activity_fk = description.
 */
public class Activity {
    public static final String TABLE = "Activity";

    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("items")
    private List<ActivityItem> items;

    public String getDescription() {
        return description;
    }

    /**
     * Null after a row is read from the table until setItems runs; LocalDataSource.getActivities
     * fills it in with one query per activity.
     */
    public List<ActivityItem> getItems() {
        return items;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setItems(List<ActivityItem> items) {
        this.items = items;
    }
}
