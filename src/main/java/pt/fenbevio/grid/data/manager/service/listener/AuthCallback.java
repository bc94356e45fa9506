/*
 * Receives either a ResponseAuth result or the ApiException raised instead, through separate
 * methods.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.data.model.ResponseAuth;
import pt.fenbevio.grid.core.ApiException;

public interface AuthCallback {
    void onAuthResponse(ResponseAuth response);
    void onError(ApiException exc);
}
