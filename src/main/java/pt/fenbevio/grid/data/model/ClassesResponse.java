/*
 * Gson wrapper for a reply holding a classes array; a missing key leaves getClasses returning
 * null.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassesResponse {

    @Expose
    @SerializedName("classes")
    private List<Classes> classes;

    public List<Classes> getClasses() {
        return classes;
    }
}
