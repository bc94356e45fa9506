/*
 * Holds three LiveData results for the splash screen: sign-in, password recovery and app config.
 * Each request method passes this view model as the callback to AuthManager or ConfigManager. Each
 * callback wraps a value (true or the AppConfig) or the ApiException in a DataWrapper, so an
 * observer can tell success from failure. onCleared unregisters from both managers, so callbacks
 * stop once the owner is gone.
 */
package pt.fenbevio.grid.ui.login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.app.ConfigManager;
import pt.fenbevio.grid.data.manager.service.listener.ConfigCallback;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.model.AppConfig;
import pt.fenbevio.grid.ui.common.DataWrapper;

public class LoginViewModel extends ViewModel
        implements AuthManager.StateListener, AuthManager.SessionListener, ConfigCallback {

    private MutableLiveData<DataWrapper<Boolean>> signInResult;

    private MutableLiveData<DataWrapper<Boolean>> recoverResult;

    private MutableLiveData<DataWrapper<AppConfig>> configResult;

    public LoginViewModel() {
        signInResult = new MutableLiveData<>();
        recoverResult = new MutableLiveData<>();
        configResult = new MutableLiveData<>();
    }

    @Override
    protected void onCleared() {
        // Undoes the registrations made by signIn, recoverPassword and fetchConfig, so the
        // managers do not call back into a cleared view model.
        AuthManager.getInstance().removeStateListener(this);
        AuthManager.getInstance().removeSessionListener(this);
        ConfigManager.getInstance().clearListener();
        super.onCleared();
    }

    public MutableLiveData<DataWrapper<Boolean>> getSignInResult() {
        return signInResult;
    }

    public MutableLiveData<DataWrapper<AppConfig>> getConfigResult() {
        return configResult;
    }

    public MutableLiveData<DataWrapper<Boolean>> getRecoverResult() {
        return recoverResult;
    }

    public void fetchConfig() {
        ConfigManager.getInstance().requestConfig(this);
    }

    public void signIn(String userName, String password) {
        // The login outcome comes back through the StateListener methods onStateLoggedIn and
        // onStateResponse, which fill signInResult.
        AuthManager.getInstance().login(userName, password, this);
    }

    public void recoverPassword(String userName) {
        // Recovery uses AuthManager.recoverPassword. Its answer arrives through the session callbacks
        // below, not the state ones.
        AuthManager.getInstance().recoverPassword(userName, this);
    }

    @Override
    public void onStateLoggedIn() {
        // LiveData.setValue must run on the main thread, so the managers need to deliver these
        // callbacks there.
        signInResult.setValue(new DataWrapper<>(true));
    }

    @Override
    public void onStateResponse(ApiException exception) {
        signInResult.setValue(new DataWrapper<>(exception));
    }

    @Override
    public void onSessionReady() {
        recoverResult.setValue(new DataWrapper<>(true));
    }

    @Override
    public void onSessionError(ApiException exception) {
        recoverResult.setValue(new DataWrapper<>(exception));
    }

    @Override
    public void onConfigLoaded(AppConfig appConfig) {
        configResult.setValue(new DataWrapper<>(appConfig));
    }

    /**
     * This onError belongs to ConfigCallback, so config failures land in configResult, not in
     * signInResult.
     */
    @Override
    public void onError(ApiException exception) {
        configResult.setValue(new DataWrapper<>(exception));
    }
}
