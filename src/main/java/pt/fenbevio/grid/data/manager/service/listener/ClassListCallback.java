/*
 * Receives a list of Classes with a boolean cache flag, or an ApiException on failure.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import java.util.List;

import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.core.ApiException;

public interface ClassListCallback {
    void onClassesLoaded(List<Classes> classList, boolean cache);
    void onError(ApiException exc);
}
