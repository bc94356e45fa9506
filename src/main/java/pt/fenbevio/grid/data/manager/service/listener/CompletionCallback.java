/*
 * Signals completion without a result value, or delivers an ApiException on failure.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.core.ApiException;

public interface CompletionCallback {
    void onComplete();
    void onCompletionError(ApiException exc);
}
