/*
 * Keeps the signed-in session (hash token, login name, Firebase token and last fetched profile) as
 * a single shared instance and persists the token, login and Firebase token through
 * PreferencesStore. Login, password reset and server sign-out run on the network executor and hand
 * their results to AuthResultCallback or SessionCallback, which write back into this object's
 * package-private fields and notify the registered listeners. A Firebase token that arrives while
 * no token is held is saved and flagged as pending, and the next successful login sends it.
 * isLoginRequired, which checks for an empty token, is the test the other paths use.
 */
package pt.fenbevio.grid.app;

import android.text.TextUtils;

import java.util.HashSet;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.ProfileCallback;
import pt.fenbevio.grid.storage.PreferencesStore;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.util.Navigator;
import timber.log.Timber;

public class AuthManager implements ProfileCallback {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference
     * before the constructor has finished.
     */
    private volatile static AuthManager instance;

    private final static Object lock = new Object();

    private Perfil profile;
    private ExecutorManager executors;

    /**
     * Package-private so AuthResultCallback can store the login response straight into these
     * fields.
     */
    String status;
    String token;
    String login;

    String firebaseToken;

    /**
     * Set on the network thread by setFirebaseToken while logged out; AuthResultCallback clears it
     * and resends the token after the next successful login.
     */
    boolean firebaseTokenPending = false;

    /**
     * HashSets, so registering the same listener twice keeps one entry; listeners stay until the
     * matching remove method is called, even after their response has arrived.
     */
    HashSet<StateListener> stateListeners;
    HashSet<SessionListener> sessionListeners;

    private AuthManager() {
        loadSession();
    }

    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * A token that was never saved comes back as null or empty, and isLoginRequired then reports
     * true from the start.
     */
    private void loadSession() {
        token = PreferencesStore.getInstance().getHashKey();
        login = PreferencesStore.getInstance().getUsername();
        firebaseToken = PreferencesStore.getInstance().getFirebaseTokenId();
        executors = ExecutorManager.getInstance();
        stateListeners = new HashSet<>();
        sessionListeners = new HashSet<>();
    }

    /**
     * Drops the token and login from memory and from storage, but leaves firebaseToken and profile
     * untouched.
     */
    final void clearSession() {
        token = null;
        login = null;
        PreferencesStore.getInstance().clearHashKey();
        PreferencesStore.getInstance().clearUsername();
    }

    @Override
    public void onSuccess(Perfil profile) {
        if (profile != null) {
            this.profile = profile;
        }
    }

    @Override
    public void onError(ApiException error) {

    }

    /**
     * Only the local session is cleared; no request goes to the server, unlike signOutRemote.
     */
    public void logout() {
        clearSession();
        Navigator.startSplashForAuthRedirect(App.getInstance());
    }

    public String getToken() {
        return token;
    }

    public void refreshProfile() {
        // The listener is registered under the value 1 before the fetch starts, so the result
        // reaches onSuccess.
        GridRepository.getInstance().updatePerfilListener(1, this);
        GridRepository.getInstance().fetchProfile();
    }

    public void setFirebaseToken(String firebaseTokenId) {
        Timber.tag("AuthManager").d("setFirebaseTokenId() called with: firebaseTokenId = [" + firebaseTokenId + "]");

        // The field changes at once; storing it and sending it to the server happen later, on the
        // network executor.
        firebaseToken = firebaseTokenId;

        executors.getNetworkExecutor().execute(() -> {
            PreferencesStore.getInstance().saveFirebaseTokenId(firebaseTokenId);
            // Without a session the token is sent again after the next login
            if (isLoginRequired()) {
                firebaseTokenPending = true;
            } else {
                GridRepository.getInstance().updateFirebaseToken(firebaseTokenId);
            }
        });
    }

    public Perfil getProfile() {
        return profile;
    }

    public String getLogin() {
        return login;
    }

    public void login(String username, String password, StateListener listener) {
        stateListeners.add(listener);
        executors.getNetworkExecutor().execute(() -> {
            GridRepository.getInstance().login(username, password, new AuthResultCallback(this, username));
        });
    }

    /**
     * The session is cleared and the splash screen shown only when the server reports success; on
     * failure the token stays and the user remains signed in.
     */
    public void signOutRemote() {
        executors.getNetworkExecutor().execute(() -> {
            // An empty Firebase token is pushed before the server logout, on this thread so that
            // the logout follows it while the hash still works.
            firebaseToken = "";
            PreferencesStore.getInstance().saveFirebaseTokenId("");
            GridRepository.getInstance().updateFirebaseToken("");
            // getToken is read on this thread after the empty Firebase token has been sent, so it
            // is still the hash that was held before sign-out.
            GridRepository.getInstance().logout(getToken(), result -> {
                if (result.isSuccess()) {
                    clearSession();
                    ChatManager.getInstance().signOut();
                    Navigator.startSplashAfterSignOut(App.getInstance());
                }
            });
        });
    }

    public void recoverPassword(String username, SessionListener listener) {
        // SessionCallback notifies every registered session listener, not only the one passed
        // here.
        sessionListeners.add(listener);
        ExecutorManager.getInstance().getNetworkExecutor().execute(() -> GridRepository
                .getInstance().requestPasswordReset(username, new SessionCallback(this)));
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public void removeSessionListener(SessionListener listener) {
        sessionListeners.remove(listener);
    }

    public boolean isLoginRequired() {
        Timber.tag("AuthManager").d("isLoginRequired() called");
        // Both a null and an empty token count as signed out.
        return  TextUtils.isEmpty(token);
    }

    public interface StateListener {
        void onStateResponse(ApiException error);
        void onStateLoggedIn();
    }

    public interface SessionListener {
        void onSessionReady();
        void onSessionError(ApiException error);
    }
}
