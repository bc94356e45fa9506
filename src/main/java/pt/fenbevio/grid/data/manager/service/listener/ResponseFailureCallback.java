/*
 * Splits outcomes into a failure carried in a BaseResponse and a network ApiException, passing a
 * tag string to both.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.core.ApiException;

public interface ResponseFailureCallback {
    void onFailure(BaseResponse response, String tag);
    void onNetworkError(ApiException error, String tag);
}
