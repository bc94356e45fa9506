/*
 * Entry screen that either skips straight to the config check when no login is required, or shows
 * one of several panels chosen by screenState: the login form, password recovery, a registration
 * web view or a mandatory-update notice. Input is checked locally before it reaches
 * LoginViewModel, and each result LiveData gets one observer, attached on first use. A successful
 * sign-in refreshes the profile and fetches the app config, which leads either to the
 * mandatory-update panel or to MainActivity, after which this activity finishes. screenState is
 * saved in the instance state and restored in onCreate.
 */
package pt.fenbevio.grid.ui.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.app.ChatManager;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.model.AppConfig;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.grid.ui.base.BaseActivity;
import pt.fenbevio.grid.ui.base.WebViewFragment;
import pt.fenbevio.grid.ui.common.DataWrapperObserver;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.PlayStoreUtils;
import pt.fenbevio.studo.R;
import timber.log.Timber;

public class SplashActivity extends BaseActivity {

    private LoginViewModel viewModel;

    // State
    private static final int LOGIN_TYPED = 1;
    private static final int LOGIN_TO_RECOVERY = 4;
    private static final int LOGIN_TO_REGISTER = 5;
    private static final int LOGIN_TO_MANDATORY_UPDATE = 6;

    private LinearLayout formContainer;

    private AutoCompleteTextView usernameField;

    private EditText passwordField;

    private LinearLayout recoverContainer;

    private View recoverUsernameContainer;

    private LinearLayout mandatoryContainer;

    private TextView recoverHeader;

    private AutoCompleteTextView recoverUsernameField;

    private Button recoverAction;

    private Button recoverGoBack;

    private TextView loginHeader;

    private View loginProgress;

    private View loginRoot;

    private View loginCard;

    /**
     * Holds one of the LOGIN_* constants; showScreen keys each panel's visibility off it, and
     * onCreate overwrites it from saved state.
     */
    private int screenState = LOGIN_TYPED;

    /**
     * The redirect reason is read back in onCreate, where only 2 shows the auth-redirect header.
     * NEW_TASK with CLEAR_TASK drops the existing task, so this screen becomes its only activity.
     */
    public static Intent newIntent(Context context, int redirectReason) {
        Timber.tag("SplashActivity").d("newIntent() called with: context = [" + context + "]");
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("redirect_reason", redirectReason);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Reached from a successful sign-in, or directly from onCreate when no login is required; the
     * config check that follows decides between the update panel and MainActivity.
     */
    public void onAuthSuccess() {
        Timber.tag("SplashActivity").d("onAuthSuccess() called");
        AuthManager.getInstance().refreshProfile();
        checkAppConfig();
    }

    public void onSignInError(ApiException exception) {
        // The spinner is hidden first so the form reappears under the error snackbar.
        showProgress(false);
        CharSequence errorMessage = getErrorMessage(exception);
        showSnackbar(errorMessage);
    }

    @Override
    public void onBackPressed() {
        // super runs first; the state is reset only when leaving the register page, and back from
        // any other panel gets only the default behaviour.
        super.onBackPressed();
        if (screenState == LOGIN_TO_REGISTER) {
            showScreen(LOGIN_TYPED);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.tag("SplashActivity").d("onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // A missing extra reads as 0, so only an intent built with reason 2 counts as an auth
        // redirect.
        int redirectReason = getIntent().getIntExtra("redirect_reason", 0);
        boolean authRedirect = redirectReason == 2;

        loginCard = findViewById(R.id.login_card);
        loginRoot = findViewById(R.id.login_root);
        loginProgress = findViewById(R.id.login_progress);

        formContainer = findViewById(R.id.login_form_container);

        // Set up the login form.
        usernameField = findViewById(R.id.splash_login_username);
        passwordField = findViewById(R.id.splash_login_password);
        // The Done action or IME_NULL, which hardware Enter sends, submits the form; returning
        // true consumes the event.
        passwordField.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                attemptLogin();
                return true;
            }
            return false;
        });

        Button signInView = findViewById(R.id.splash_login_signin);
        signInView.setOnClickListener(view -> attemptLogin());

        Button signUpView = findViewById(R.id.splash_login_register);
        signUpView.setOnClickListener(view -> showScreen(LOGIN_TO_REGISTER));

        Button recoverPasswordView = findViewById(R.id.splash_login_forget_password);
        recoverPasswordView.setOnClickListener(view -> showScreen(LOGIN_TO_RECOVERY));

        recoverContainer = findViewById(R.id.login_recover_container);
        recoverUsernameContainer = findViewById(R.id.login_recover_username_container);
        mandatoryContainer = findViewById(R.id.login_mandatory_container);

        recoverHeader = findViewById(R.id.splash_recover_header);
        loginHeader = findViewById(R.id.splash_login_header);

        recoverUsernameField = findViewById(R.id.login_recover_username);

        recoverAction = findViewById(R.id.login_recover_action);
        // The go-back button is hidden and the header reset before validation, so a previous
        // failure message does not linger during a new attempt.
        recoverAction.setOnClickListener(view -> {
            recoverGoBack.setVisibility(View.GONE);
            recoverHeader.setText(R.string.login_recovery);
            attemptRecovery();
        });

        recoverGoBack = findViewById(R.id.login_recover_go_back);
        // Restores the input views that a successful recovery hid in onData, then returns to the
        // login form.
        recoverGoBack.setOnClickListener(view -> {
            recoverAction.setVisibility(View.VISIBLE);
            recoverUsernameField.setVisibility(View.VISIBLE);
            recoverUsernameContainer.setVisibility(View.VISIBLE);
            recoverGoBack.setVisibility(View.GONE);
            showScreen(LOGIN_TYPED);
        });

        Button playstoreMandatory = findViewById(R.id.login_mandatory_playstore);
        playstoreMandatory.setOnClickListener(view -> PlayStoreUtils.openPlayStore(SplashActivity.this));

        // Restores the panel shown before recreation, and falls back to LOGIN_TYPED when there is
        // no saved value.
        screenState = BundleUtils.getIntOrDefault(savedInstanceState, "screen_state", LOGIN_TYPED);

        // Three cases are handled. An auth redirect shows the header and leaves the panels as the
        // layout declares them. A login form with no login required skips straight to
        // onAuthSuccess. Anything else re-shows the saved panel; for example, a restored
        // LOGIN_TO_RECOVERY stays on recovery even when no login is required.
        loginHeader.setVisibility(authRedirect ? View.VISIBLE : View.GONE);
        if (authRedirect) {
            loginHeader.setText(R.string.error_auth_redirect);
        } else if (screenState == LOGIN_TYPED && !AuthManager.getInstance().isLoginRequired()) {
            onAuthSuccess();
        } else {
            showScreen(screenState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so the same panel returns after rotation or process recreation.
        outState.putInt("screen_state", screenState);
    }

    private void proceedToMain() {
        Timber.tag("SplashActivity").d("proceedToMain() called");
        // Only the call is made and its return value is dropped, so a ChatManager instance exists
        // before MainActivity starts.
        ChatManager.getInstance();
        startActivity(MainActivity.createIntent(this));
        // Back from MainActivity leaves the app instead of returning to this screen's spinner.
        finish();
    }

    private void showSnackbar(CharSequence message) {
        // Anchored to loginRoot with the error background colour, so it shows over whichever panel
        // is visible.
        Snackbar snackbar = Snackbar.make(loginRoot, message, Snackbar.LENGTH_LONG);
        View snackView = snackbar.getView();
        snackView.setBackgroundColor(ContextCompat.getColor(this, R.color.error_Color));
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white));
        snackbar.show();
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // Card and spinner cross-fade in opposite directions. Visibility is set at once and set
        // again when each animation ends, so the final state matches show even if an earlier fade
        // was still running.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        loginCard.setVisibility(show ? View.GONE : View.VISIBLE);
        loginCard.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginCard.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        loginProgress.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {

        // Reset errors.
        usernameField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        // The password is checked before the username, so the username wins focus when both fail.
        // For example, with both fields empty, both errors are set and focus goes to the username
        // field.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        // Check for a valid username address.
        if (TextUtils.isEmpty(username)) {
            usernameField.setError(getString(R.string.error_field_required));
            focusView = usernameField;
            cancel = true;
        } else if (!isEmailValid(username)) {
            usernameField.setError(getString(R.string.error_invalid_email));
            focusView = usernameField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Both fields must be non-empty and the username must contain "@" before any request
            // is sent.
            signIn(username, password);
        }
    }

    private void attemptRecovery() {
        recoverUsernameField.setError(null);
        String username = recoverUsernameField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid username address.
        if (TextUtils.isEmpty(username)) {
            recoverUsernameField.setError(getString(R.string.error_field_required));
            focusView = recoverUsernameField;
            cancel = true;
        } else if (!isEmailValid(username)) {
            recoverUsernameField.setError(getString(R.string.error_invalid_email));
            focusView = recoverUsernameField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt recovery and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            recoverPassword(username);
        }
    }

    private void showScreen(int state) {
        // Each container is visible only for its own state. LOGIN_TO_REGISTER hides all three and
        // adds the register web view over R.id.root under the tag "register".
        screenState = state;
        formContainer.setVisibility(screenState == LOGIN_TYPED ? View.VISIBLE : View.GONE);
        recoverContainer.setVisibility(screenState == LOGIN_TO_RECOVERY ? View.VISIBLE : View.GONE);
        mandatoryContainer.setVisibility(screenState == LOGIN_TO_MANDATORY_UPDATE ? View.VISIBLE : View.GONE);
        // The header is reset on every switch, clearing any earlier recovery success or failure
        // text.
        recoverHeader.setText(R.string.login_recovery);
        if (screenState == LOGIN_TO_REGISTER) {
            commitFragment(
                    WebViewFragment.newInstance(getRegisterUrl(), R.string.action_register, true, false),
                    R.id.root, "register", true);
        }
    }

    private CharSequence getErrorMessage(ApiException exception) {
        // Code 2 maps to the no-network text, 1 to the invalid-credentials text, and every other
        // code to the generic error.
        int code = exception.getCode();
        int text;
        switch (code) {
            case 2:
                text = R.string.error_no_network;
                break;
            case 1:
                text = R.string.error_invalid_auth;
                break;
            default:
                text = R.string.error_generic;
        }
        return getText(text);
    }

    private String getRegisterUrl() {
        return "https://portal.example" + "/inscricao.php";
    }

    private boolean isEmailValid(String email) {
        // Only the presence of "@" is tested: "a@b" passes and "ab" fails.
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        return !TextUtils.isEmpty(password);
    }

    private void signIn(String userName, String password) {
        showProgress(true);
        // The callback is attached to getSignInResult() before signIn is requested, so the outcome
        // has a receiver. It is attached once, so a retry neither replays nor repeats an outcome.
        if (!viewModel.getSignInResult().hasObservers())
        viewModel.getSignInResult().observe(this, new DataWrapperObserver<>(new DataWrapperObserver.DataWrapperCallback<Boolean>() {

            @Override
            public void onError(ApiException exception) {
                onSignInError(exception);
            }

            @Override
            public void onData(Boolean item) {
                onAuthSuccess();
            }
        }));
        viewModel.signIn(userName, password);
    }

    private void recoverPassword(String userName) {
        showProgress(true);
        // The recovery panel is hidden while waiting; restoreRecoverForm brings it back on both
        // outcomes.
        recoverContainer.setVisibility(View.GONE);
        if (!viewModel.getRecoverResult().hasObservers())
        viewModel.getRecoverResult().observe(this, new DataWrapperObserver<>(new DataWrapperObserver.DataWrapperCallback<Boolean>() {

            private void restoreRecoverForm() {
                recoverContainer.setVisibility(View.VISIBLE);
                showProgress(false);
            }

            @Override
            public void onError(ApiException exception) {
                restoreRecoverForm();
                String message = getString(R.string.login_recovery_failed);
                recoverHeader.setText(message);
            }

            @Override
            public void onData(Boolean item) {
                restoreRecoverForm();
                recoverAction.setVisibility(View.GONE);
                recoverUsernameField.setVisibility(View.GONE);
                recoverUsernameContainer.setVisibility(View.GONE);
                recoverGoBack.setVisibility(View.VISIBLE);
                // The address is read before the field is cleared, so the success text includes
                // what the user typed.
                String email = recoverUsernameField.getText().toString();
                recoverUsernameField.setText("");
                String message = getString(R.string.login_recovery_success, email);
                recoverHeader.setText(message);
            }
        }));
        // Recovery goes through AuthManager.recoverPassword, and its result comes back through
        // getRecoverResult().
        viewModel.recoverPassword(userName);
    }

    private void checkAppConfig() {
        showProgress(true);
        // An error hides the spinner and shows a snackbar, leaving the current panel in place; a
        // config that requires an update shows the mandatory panel, and any other config goes on
        // to MainActivity.
        if (!viewModel.getConfigResult().hasObservers())
        viewModel.getConfigResult().observe(this, new DataWrapperObserver<>(new DataWrapperObserver.DataWrapperCallback<AppConfig>() {

            @Override
            public void onError(ApiException exception) {
                showProgress(false);
                CharSequence errorMessage = getErrorMessage(exception);
                showSnackbar(errorMessage);
            }

            @Override
            public void onData(AppConfig item) {
                Timber.tag("SplashActivity").d("onSuccess() called with: mandatoryUpdate = [" + item + "]");
                // When getMustUpdate is true, the app stays on this screen and shows the panel
                // with the store button instead of proceeding.
                if (item.getMustUpdate()) {
                    showProgress(false);
                    screenState = LOGIN_TO_MANDATORY_UPDATE;
                    showScreen(screenState);
                } else {
                    proceedToMain();
                }
            }
        }));
        viewModel.fetchConfig();
    }
}
