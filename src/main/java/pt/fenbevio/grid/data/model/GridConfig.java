/*
 * Gson fills this menu configuration from JSON, with one MenuGroup for each screen area under its
 * own snake_case key. Any group whose key is absent stays null, so callers must null-check a group
 * before asking whether it is enabled or reading its items.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GridConfig extends BaseResponse {

    @Expose
    @SerializedName("dashboard")
    private MenuGroup dashboard;
    @Expose
    @SerializedName("school_calendar")
    private MenuGroup schoolCalendar;
    @Expose
    @SerializedName("training")
    private MenuGroup training;
    @Expose
    @SerializedName("access_log")
    private MenuGroup accessLog;
    @Expose
    @SerializedName("activities")
    private MenuGroup activities;
    @Expose
    @SerializedName("profile")
    private MenuGroup profile;
    @Expose
    @SerializedName("chat")
    private MenuGroup chat;
    @Expose
    @SerializedName("more_options")
    private MenuGroup moreOptions;

    public MenuGroup getAccessLog() {
        return accessLog;
    }

    public MenuGroup getActivities() {
        return activities;
    }

    public MenuGroup getChat() {
        return chat;
    }

    public MenuGroup getDashboard() {
        return dashboard;
    }

    public MenuGroup getMoreOptions() {
        return moreOptions;
    }

    public MenuGroup getProfile() {
        return profile;
    }

    public MenuGroup getSchoolCalendar() {
        return schoolCalendar;
    }

    public MenuGroup getTraining() {
        return training;
    }
}
