/*
 * Gson fills this menu group from JSON: a flag saying whether the group is on, and the menu items
 * it holds.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuGroup {

    @Expose
    @SerializedName("enabled")
    private Boolean enabled;
    @Expose
    @SerializedName("items")
    private List<GridMenuItem> items = null;

    public Boolean getEnabled() {
        // A missing or null "enabled" value is reported as false, so a group counts as disabled
        // unless the JSON sets it to true; items can still be null.
        return enabled != null ? enabled : false;
    }

    public List<GridMenuItem> getItems() {
        return items;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setItems(List<GridMenuItem> items) {
        this.items = items;
    }

}
