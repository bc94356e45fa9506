/*
 * Wrapper whose only JSON key, "grid_config", holds the GridConfig with the per-area menu groups.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuConfiguration {

    @Expose
    @SerializedName("grid_config")
    private GridConfig gridConfig;

    public GridConfig getGridConfig() {
        return gridConfig;
    }

    public void setGridConfig(GridConfig gridConfig) {
        this.gridConfig = gridConfig;
    }
}
