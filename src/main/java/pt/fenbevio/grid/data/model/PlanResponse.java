/*
 * Gson wrapper that maps the plan object to a Plan; it is null when the key is missing.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanResponse {

    @Expose
    @SerializedName("plan")
    private Plan plan;

    public Plan getPlan() {
        return plan;
    }
}
