package pt.fenbevio.grid.ui.login;

import androidx.lifecycle.p;
import androidx.lifecycle.w;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.app.ConfigManager;
import pt.fenbevio.grid.data.manager.service.listener.ConfigCallback;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.model.AppConfig;
import pt.fenbevio.grid.ui.common.DataWrapper;

/**
 * Bridges AuthManager and ConfigManager callbacks into three result holders. Each outcome is a
 * DataWrapper holding either the value or the ApiException, so one observer handles both success
 * and failure.
 */
public class LoginViewModel extends w
        implements AuthManager.StateListener, AuthManager.SessionListener, ConfigCallback {

    private p<DataWrapper<Boolean>> signInResult;

    private p<DataWrapper<Boolean>> recoverResult;

    private p<DataWrapper<AppConfig>> configResult;

    public LoginViewModel() {
        // Created once per view model, and the getters always return these same instances.
        signInResult = new p<>();
        recoverResult = new p<>();
        configResult = new p<>();
    }

    @Override
    protected void k() {
        // Detaches this object from both managers before delegating. clearListener takes no
        // argument, so the config listener is cleared whoever set it.
        AuthManager.getInstance().removeStateListener(this);
        AuthManager.getInstance().removeSessionListener(this);
        ConfigManager.getInstance().clearListener();
        super.k();
    }

    public p<DataWrapper<Boolean>> getSignInResult() {
        return signInResult;
    }

    public p<DataWrapper<AppConfig>> getConfigResult() {
        return configResult;
    }

    public p<DataWrapper<Boolean>> getRecoverResult() {
        return recoverResult;
    }

    public void fetchConfig() {
        ConfigManager.getInstance().requestConfig(this);
    }

    public void signIn(String userName, String password) {
        AuthManager.getInstance().login(userName, password, this);
    }

    public void recoverPassword(String userName) {
        // Recovery uses checkSession. Its answer arrives through the session callbacks below, not
        // the state ones.
        AuthManager.getInstance().checkSession(userName, this);
    }

    @Override
    public void onStateLoggedIn() {
        signInResult.k(new DataWrapper<>(true));
    }

    @Override
    public void onStateResponse(ApiException exception) {
        signInResult.k(new DataWrapper<>(exception));
    }

    /**
     * Session callbacks feed recoverResult, not signInResult.
     */
    @Override
    public void onSessionReady() {
        recoverResult.k(new DataWrapper<>(true));
    }

    @Override
    public void onSessionError(ApiException exception) {
        recoverResult.k(new DataWrapper<>(exception));
    }

    @Override
    public void onConfigLoaded(AppConfig appConfig) {
        configResult.k(new DataWrapper<>(appConfig));
    }

    /**
     * This onError belongs to ConfigCallback and feeds only configResult.
     */
    @Override
    public void onError(ApiException exception) {
        configResult.k(new DataWrapper<>(exception));
    }
}
