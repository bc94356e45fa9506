/*
 * Runs the sign-in flows of SplashActivity and AuthManager end to end against a local
 * AppPhpServer. In paused looper mode, main-thread work runs only when the test idles the looper.
 * setUp nulls every process-wide singleton by reflection and points grid.base_url at a fresh
 * server. Tests then fill the form with signIn, poll with await, and check started intents, the
 * gridprefs preferences, snackbar or header text, and server state. Some tests replace a server
 * reply with server.on to reach the update, sign-out and refusal paths.
 */
package pt.fenbevio.grid.login;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.app.ConfigManager;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.stub.AppPhpServer;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.grid.ui.base.WebViewFragment;
import pt.fenbevio.grid.ui.login.SplashActivity;
import pt.fenbevio.studo.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in jobs, each run from SplashActivity (or the sign-out call) against the app.php stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignInJobsTest {

    private static final String USER = "ana.silva@example.pt";
    private static final String PIN = "grid2024";

    private AppPhpServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Process-wide singletons would keep the previous test's session, cache and server address.
        for (String name : new String[]{"app.AuthManager", "app.ConfigManager", "app.ChatManager",
                "app.NotificationManager", "remote.api.RemoteDataSource", "data.manager.service.GridRepository",
                "data.source.local.LocalDataSource", "data.source.local.GridDatabase", "core.ExecutorManager"}) {
            // Names are resolved under pt.fenbevio.grid; a class that is renamed or moved throws
            // ClassNotFoundException and fails every test here.
            Field field = Class.forName("pt.fenbevio.grid." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        server = new AppPhpServer();
        // Set after the singletons are cleared and before any activity is launched, so nothing
        // built in this test sees a previous server's address.
        System.setProperty("grid.base_url", server.start());
        app = RuntimeEnvironment.getApplication();
        // The preference file the session lives in: the tests read hash, username and
        // firebase_token_id from it.
        prefs = app.getSharedPreferences("gridprefs", 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("grid.base_url");
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Up to 250 rounds of idle, check and a 20 ms sleep, about 5 s plus work time. A result
        // counts when it is neither null nor Boolean.FALSE, so one helper waits for intents,
        // strings and conditions alike. The looper is idled before each check, so posted work has
        // run first.
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private Intent awaitStarted() throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so a later call sees only starts
        // made afterwards; the tests rely on this to prove no second start happens.
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    private static SplashActivity launch(Intent intent) {
        // setup takes the activity through create, start and resume with the given intent; null
        // launches it with no extras.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static void signIn(SplashActivity splash, String user, String pin) {
        ((TextView) splash.findViewById(R.id.splash_login_username)).setText(user);
        ((TextView) splash.findViewById(R.id.splash_login_password)).setText(pin);
        splash.findViewById(R.id.splash_login_signin).performClick();
    }

    private static String text(SplashActivity splash, int id) {
        TextView view = splash.findViewById(id);
        // Null while the view is absent, as the snackbar text is until a snackbar appears, so
        // await keeps polling.
        return view == null ? null : view.getText().toString();
    }

    private void saveSession(String hash) {
        // commit writes synchronously, so the activity launched next already sees the session.
        prefs.edit().putString("hash", hash).putString("username", USER).commit();
    }

    private int statusWithHash(String hash) throws Exception {
        // A direct request with the given hash: 200 shows the server accepts the session, 401 that
        // it has ended.
        Request request = new Request.Builder().url(server.baseUrl() + "/app.php?m=grid_config&hash=" + hash).build();
        return new OkHttpClient().newCall(request).execute().code();
    }

    @Test
    public void signInSavesSessionFetchesConfigAndOpensMain() throws Exception {
        SplashActivity splash = launch(null);
        signIn(splash, USER, PIN);

        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(USER, prefs.getString("username", ""));
        assertEquals(200, statusWithHash(prefs.getString("hash", "")));
        assertTrue(splash.isFinishing());
        // The menu configuration of the reply survives a restart of the process.
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(5, ConfigManager.getInstance().getGridConfig().getTraining().getItems().size());
        assertEquals(8, ConfigManager.getInstance().getGridConfig().getMoreOptions().getItems().size());
    }

    @Test
    public void wrongPasswordShowsSnackbarAndRetrySignsInOnce() throws Exception {
        SplashActivity splash = launch(null);
        signIn(splash, USER, "errada");

        assertEquals(app.getString(R.string.error_invalid_auth),
                await(() -> text(splash, com.google.android.material.R.id.snackbar_text)));
        // A refused sign-in starts no activity and stores no hash.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", prefs.getString("hash", ""));

        signIn(splash, USER, PIN);
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The sleep and idle leave time for a late second start of MainActivity; none may appear,
        // so the retry signs in only once.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void stateListenersMayRemoveThemselvesWhenTold() throws Exception {
        List<String> told = new CopyOnWriteArrayList<>();
        for (String name : new String[]{"first", "second"}) {
            AuthManager.getInstance().login(USER, PIN, new AuthManager.StateListener() {
                @Override
                public void onStateResponse(ApiException error) {
                }

                @Override
                public void onStateLoggedIn() {
                    told.add(name);
                    // Each listener removes itself inside its own callback; the second must still
                    // be told, so removal during notification may neither skip nor break the
                    // others.
                    AuthManager.getInstance().removeStateListener(this);
                }
            });
        }
        await(() -> told.size() == 2);
        // Extra time after both were told, to catch a repeated call; the count must stay at 2.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, told.size());
    }

    @Test
    public void noNetworkShowsItsOwnMessage() throws Exception {
        SplashActivity splash = launch(null);
        // The address changes after launch but before signing in, so the sign-in request goes to
        // it. With no active network reported, the snackbar shows the no-network text rather than
        // a server error.
        System.setProperty("grid.base_url", "http://127.0.0.1:1");
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        signIn(splash, USER, PIN);

        assertEquals(app.getString(R.string.error_no_network),
                await(() -> text(splash, com.google.android.material.R.id.snackbar_text)));
    }

    @Test
    public void formRefusesEmptyOrInvalidFieldsBeforeAnyRequest() throws Exception {
        SplashActivity splash = launch(null);
        TextView user = splash.findViewById(R.id.splash_login_username);
        TextView password = splash.findViewById(R.id.splash_login_password);

        // Three submissions, each rejected with an error on its field: an empty user, a user
        // without @, and an empty password.
        signIn(splash, "", PIN);
        assertEquals(app.getString(R.string.error_field_required), String.valueOf(user.getError()));
        signIn(splash, "ana.silva.example.pt", PIN);
        assertEquals(app.getString(R.string.error_invalid_email), String.valueOf(user.getError()));
        signIn(splash, USER, "");
        assertEquals(app.getString(R.string.error_field_required), String.valueOf(password.getError()));

        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        // No request reached the server, and the form is still shown.
        assertEquals(0, server.requestCount());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.login_form_container).getVisibility());
    }

    @Test
    public void savedSessionSignsInWithoutTheForm() throws Exception {
        // openSession makes the server accept a hash, which is saved as if from an earlier
        // sign-in.
        saveSession(server.openSession(USER));
        SplashActivity splash = launch(null);

        // The login card is hidden straight after launch, before any reply arrives.
        assertEquals(View.GONE, splash.findViewById(R.id.login_card).getVisibility());
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // AuthManager loads a profile for the saved session.
        assertNotNull(await(() -> AuthManager.getInstance().getProfile()));
    }

    @Test
    public void recoverPasswordReportsSuccessOrFailureAndGoesBack() throws Exception {
        SplashActivity splash = launch(null);
        splash.findViewById(R.id.splash_login_forget_password).performClick();
        ((TextView) splash.findViewById(R.id.login_recover_username)).setText(USER);
        splash.findViewById(R.id.login_recover_action).performClick();

        String success = app.getString(R.string.login_recovery_success, USER);
        // The success text is formatted with USER, and the go-back button appears with it.
        await(() -> success.equals(text(splash, R.id.splash_recover_header)));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.login_recover_go_back).getVisibility());
        splash.findViewById(R.id.login_recover_go_back).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.login_form_container).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.login_recover_container).getVisibility());

        splash.findViewById(R.id.splash_login_forget_password).performClick();
        ((TextView) splash.findViewById(R.id.login_recover_username)).setText("ninguem@example.pt");
        splash.findViewById(R.id.login_recover_action).performClick();
        // Right after the click the header still shows the plain recovery title; it changes to the
        // failure text only once the reply arrives.
        assertEquals(app.getString(R.string.login_recovery), text(splash, R.id.splash_recover_header));
        String failed = app.getString(R.string.login_recovery_failed);
        await(() -> failed.equals(text(splash, R.id.splash_recover_header)));
    }

    @Test
    public void registerOpensThePortalPageOverTheForm() {
        SplashActivity splash = launch(null);
        splash.findViewById(R.id.splash_login_register).performClick();
        // Idling runs the fragment transaction that the click posted.
        shadowOf(getMainLooper()).idle();

        Fragment page = splash.getSupportFragmentManager().findFragmentByTag("register");
        assertTrue(page instanceof WebViewFragment);
        assertEquals("https://portal.example/inscricao.php", page.getArguments().getString("webview_url"));
        // The page's view is attached to R.id.root, so it covers the whole form.
        assertEquals(R.id.root, ((View) page.getView().getParent()).getId());

        // Back removes the register page, and the form is visible again.
        splash.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("register"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.login_form_container).getVisibility());
    }

    @Test
    public void mandatoryUpdateShowsOnlyTheStoreButton() throws Exception {
        // The config reply holds only must_update=true; the splash shows the update container and
        // does not open MainActivity.
        server.on("grid_config", call -> {
            JsonObject config = new JsonObject();
            config.addProperty("must_update", true);
            return AppPhpServer.json(config);
        });
        SplashActivity splash = launch(null);
        signIn(splash, USER, PIN);

        View update = splash.findViewById(R.id.login_mandatory_container);
        await(() -> update.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.login_form_container).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        splash.findViewById(R.id.login_mandatory_playstore).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The intent opens the store page for the app's package.
        assertEquals("market://details?id=pt.fenbevio.studo", store.getDataString());
    }

    @Test
    public void refusedSessionClearsItAndAsksToSignInAgain() throws Exception {
        // A hash the server never opened, so the server refuses the session.
        saveSession("expired0hash");
        launch(null);

        // Instead of MainActivity, SplashActivity is started again, and the stored hash is
        // emptied.
        Intent restart = awaitStarted();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("", prefs.getString("hash", "x"));
        SplashActivity splash = launch(restart);
        // Relaunched with the restart intent, the splash shows the error_auth_redirect header and
        // the sign-in button.
        assertEquals(app.getString(R.string.error_auth_redirect), text(splash, R.id.splash_login_header));
        assertTrue(splash.findViewById(R.id.splash_login_signin).isShown());
    }

    @Test
    public void signOutSendsEmptyTokenEndsSessionAndShowsTheForm() throws Exception {
        List<String> pushTokens = new CopyOnWriteArrayList<>();
        // Records each push-token upload as user=token, so the empty token sent at sign-out
        // appears as the user followed by =.
        server.on("firebaseusertoken", call -> {
            pushTokens.add(call.user + "=" + call.param("firebase_token_id"));
            return AppPhpServer.ok();
        });
        String hash = server.openSession(USER);
        saveSession(hash);
        AuthManager.getInstance().signOutRemote();

        Intent restart = awaitStarted();
        // The restart intent carries redirect_reason 3, and no further activity start follows.
        assertEquals(3, restart.getIntExtra("redirect_reason", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Collections.singletonList(USER + "="), pushTokens);
        // 401 for the old hash shows that the server ended the session, not just the app.
        assertEquals(401, statusWithHash(hash));
        assertEquals("", prefs.getString("hash", "x"));
        assertEquals("", prefs.getString("firebase_token_id", "x"));
        SplashActivity splash = launch(restart);
        assertTrue(splash.findViewById(R.id.splash_login_signin).isShown());
    }
}
