/*
 * Inherits the menu fields from MenuConfiguration and adds one flag. A reply without must_update
 * leaves the flag false.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of m=grid_config: the menu configuration ("grid_config") and whether this app version
 * must be updated before it may be used.
 */
public class AppConfig extends MenuConfiguration {

    @Expose
    @SerializedName("must_update")
    private boolean mustUpdate;

    public boolean getMustUpdate() {
        return mustUpdate;
    }
}
