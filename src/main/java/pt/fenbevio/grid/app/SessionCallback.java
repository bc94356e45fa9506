/*
 * Fans a password-reset result out to every session listener registered on AuthManager, on the
 * main executor, looping over a copy of the set so listeners can remove themselves while being
 * called.
 */
package pt.fenbevio.grid.app;

import java.util.ArrayList;

import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.core.ExecutorManager;

class SessionCallback implements AuthManager.SessionListener {

    final AuthManager authManager;

    SessionCallback(AuthManager authManager) {
        this.authManager = authManager;
    }

    @Override
    public void onSessionReady() {
        ExecutorManager.getInstance().getMainExecutor().execute(() -> {
            for (AuthManager.SessionListener listener : new ArrayList<>(authManager.sessionListeners)) {
                listener.onSessionReady();
            }
        });
    }

    @Override
    public void onSessionError(ApiException error) {
        ExecutorManager.getInstance().getMainExecutor().execute(() -> {
            for (AuthManager.SessionListener listener : new ArrayList<>(authManager.sessionListeners)) {
                listener.onSessionError(error);
            }
        });
    }

}
