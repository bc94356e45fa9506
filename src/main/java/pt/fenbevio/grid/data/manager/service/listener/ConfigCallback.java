/*
 * Receives the loaded AppConfig, or the ApiException reported in its place.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.data.model.AppConfig;
import pt.fenbevio.grid.core.ApiException;

public interface ConfigCallback {
    void onConfigLoaded(AppConfig config);
    void onError(ApiException exc);
}
