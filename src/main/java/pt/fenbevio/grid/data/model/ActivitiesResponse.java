/*
 * Gson wrapper of a reply whose activities array becomes the list; the getter returns null when
 * the key is absent.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivitiesResponse {

    @Expose
    @SerializedName("activities")
    private List<Activity> activities;

    public List<Activity> getActivities() {
        return activities;
    }
}
