/*
 * Gson wrapper that maps the day_detail object to dayDetail; it is null when the key is missing.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DayDetailResponse {

    @Expose
    @SerializedName("day_detail")
    private DayDetail dayDetail;

    public DayDetail getDayDetail() {
        return dayDetail;
    }
}
