/*
 * Receives the outcome of AuthManager.login and applies it to the shared AuthManager. On success
 * it stores the status, hash and login, persists the hash and login, tells the state listeners on
 * the main executor, and then resends a pending Firebase token. On error it clears the session
 * unless the error is a network failure, then tells the listeners.
 */
package pt.fenbevio.grid.app;

import android.text.TextUtils;

import java.util.ArrayList;

import pt.fenbevio.grid.data.manager.service.listener.AuthCallback;
import pt.fenbevio.grid.storage.PreferencesStore;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.data.model.ResponseAuth;

class AuthResultCallback implements AuthCallback {

    final AuthManager authManager;

    final String login;

    AuthResultCallback(AuthManager authManager, String login) {
        this.authManager = authManager;
        this.login = login;
    }

    @Override
    public void onError(ApiException error) {
        // An error for which isNoNetwork() is true leaves the stored session in place. Any other
        // error wipes the token and login.
        if (!error.isNoNetwork()) {
            authManager.clearSession();
        }
        notifyError(error);
    }

    @Override
    public void onAuthResponse(ResponseAuth response) {
        // The fields are written before the pending Firebase token is resent, so setFirebaseToken
        // sees a token and sends it to the server instead of flagging it again.
        authManager.status = response.getStatus();
        authManager.token = response.getHash();
        authManager.login = login;
        PreferencesStore.getInstance().saveHashKey(authManager.token);
        PreferencesStore.getInstance().saveUsername(login);

        notifyLoggedIn();

        // The flag is cleared before the resend; if the response hash was empty, setFirebaseToken
        // sets the flag again on the network thread.
        if (authManager.firebaseTokenPending && !TextUtils.isEmpty(authManager.firebaseToken)) {
            authManager.firebaseTokenPending = false;
            authManager.setFirebaseToken(authManager.firebaseToken);
        }
    }

    /**
     * Listeners are copied into a list first, so one that removes itself during the callback does
     * not disturb the loop; both notify methods deliver on the main executor.
     */
    void notifyError(ApiException error) {
        ExecutorManager.getInstance().getMainExecutor().execute(() -> {
            for (AuthManager.StateListener listener : new ArrayList<>(authManager.stateListeners)) {
                listener.onStateResponse(error);
            }
        });
    }

    void notifyLoggedIn() {
        ExecutorManager.getInstance().getMainExecutor().execute(() -> {
            for (AuthManager.StateListener listener : new ArrayList<>(authManager.stateListeners)) {
                listener.onStateLoggedIn();
            }
        });
    }

}
