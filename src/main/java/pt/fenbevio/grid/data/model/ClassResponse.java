/*
 * Gson wrapper that maps the "class" key to classDetail, because class is a reserved word in Java.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassResponse {

    @Expose
    @SerializedName("class")
    private ClassDetail classDetail;

    public ClassDetail getClassDetail() {
        return classDetail;
    }
}
