/*
 * Separates a failure that arrived as a BaseResponse from an error raised as an ApiException; both
 * also receive a description string.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.core.ApiException;

public interface ResponseErrorCallback {
    void onRequestFailure(BaseResponse baseResponse, String desc);
    void onRequestError(ApiException error, String desc);
}
