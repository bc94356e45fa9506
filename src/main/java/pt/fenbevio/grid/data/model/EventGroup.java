/*
 * Gson model of a named group (grupo) holding a list of EventType entries under eventos; both stay
 * null when their keys are missing.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventGroup {

    @Expose
    @SerializedName("grupo")
    private String group;
    @Expose
    @SerializedName("eventos")
    private List<EventType> events;

    public String getGroup() {
        return group;
    }

    public List<EventType> getEvents() {
        return events;
    }
}
