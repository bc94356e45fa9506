/*
 * Gson wrapper for the schedule array of Schedule entries; a missing key leaves it null.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleResponse {

    @Expose
    @SerializedName("schedule")
    private List<Schedule> schedule;

    public List<Schedule> getSchedule() {
        return schedule;
    }
}
