/*
 * Reports a saved result or an ApiException, each paired with the ProfileFieldWrapper request so
 * the outcome can be matched to it.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.data.model.ProfileFieldWrapper;
import pt.fenbevio.grid.core.ApiException;

public interface ProfileFieldCallback<T> {
    void onProfileFieldSaved(T result, ProfileFieldWrapper requestData);
    void onProfileFieldError(ApiException exc, ProfileFieldWrapper requestData);
}
