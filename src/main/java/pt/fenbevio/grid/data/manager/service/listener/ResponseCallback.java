/*
 * Generic callback with one method for a T result and one for an ApiException.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.core.ApiException;

public interface ResponseCallback<T> {
    void onSuccess(T response);
    void onError(ApiException exc);
}
