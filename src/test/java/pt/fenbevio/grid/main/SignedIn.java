/*
 * Set-up helpers shared by the Robolectric test classes. start brings up an AppPhpServer, points
 * the app at it through the grid.base_url system property and, by reflection, nulls each app
 * singleton's static instance field; it then either clears the stored hash key or signs in and
 * waits for the grid config. waitUntil is how every test waits for asynchronous work: it polls a
 * condition while draining the main looper, so callbacks posted there get to run. installCamera
 * and takePhoto must be used in that order around the app's photo intent, and every start needs a
 * matching stop.
 */
package pt.fenbevio.grid.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.app.ConfigManager;
import pt.fenbevio.grid.app.NotificationManager;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.ConfigCallback;
import pt.fenbevio.grid.data.model.AppConfig;
import pt.fenbevio.grid.data.source.local.GridDatabase;
import pt.fenbevio.grid.data.source.local.LocalDataSource;
import pt.fenbevio.grid.remote.api.RemoteDataSource;
import pt.fenbevio.grid.storage.PreferencesStore;
import pt.fenbevio.grid.stub.AppPhpServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test set-up: the app.php stand-in, and a user signed in with its grid config loaded, as the Splash screen does it. */
public final class SignedIn {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private SignedIn() {
    }

    /** Starts the server with fresh app singletons; signs in when email is given. */
    public static AppPhpServer start(String email, String pin) throws Exception {
        AppPhpServer server = new AppPhpServer();
        // server.start() returns the base URL. The property is set before the singletons are
        // cleared, so anything created afterwards reads the new server's address.
        System.setProperty("grid.base_url", server.start());
        // Every listed class must declare a static field named instance, otherwise
        // getDeclaredField throws and set-up fails.
        for (Class<?> type : new Class<?>[]{RemoteDataSource.class, GridRepository.class, AuthManager.class,
                ConfigManager.class, NotificationManager.class, GridDatabase.class, LocalDataSource.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // The receiver is null because the field is static.
            field.set(null, null);
        }
        // A device creates the declared providers at start; Robolectric on first use.
        Robolectric.setupContentProvider(PicassoProvider.class, "pt.fenbevio.studo.com.squareup.picasso");
        // A null email leaves the app signed out: the stored hash key is cleared and no login is
        // made.
        if (email == null) {
            PreferencesStore.getInstance().clearHashKey();
            return server;
        }
        signIn(email, pin);
        return server;
    }

    /** Signs in and loads the grid config, as the Splash screen does. */
    public static void signIn(String email, String pin) throws Exception {
        // Flags the anonymous callbacks can write and waitUntil's lambdas can read.
        AtomicBoolean signedIn = new AtomicBoolean();
        AtomicBoolean configured = new AtomicBoolean();
        // onStateResponse is ignored, so a failed login leaves the flag false and waitUntil fails
        // with "timed out" after 5 s.
        AuthManager.getInstance().login(email, pin, new AuthManager.StateListener() {
            @Override
            public void onStateResponse(ApiException error) {
            }

            @Override
            public void onStateLoggedIn() {
                signedIn.set(true);
            }
        });
        waitUntil(signedIn::get);
        // The config is requested only after login has called back, matching the Splash order; a
        // config error also ends as a timeout.
        ConfigManager.getInstance().requestConfig(new ConfigCallback() {
            @Override
            public void onConfigLoaded(AppConfig config) {
                configured.set(true);
            }

            @Override
            public void onError(ApiException exc) {
            }
        });
        waitUntil(configured::get);
    }

    public static void stop(AppPhpServer server) throws Exception {
        server.shutdown();
        System.clearProperty("grid.base_url");
    }

    /** The number the bell's badge shows, or "" while it is hidden. */
    public static String badgeText(View bell) {
        // Only direct children are searched, and the first visible TextView wins; a bell that is
        // not a ViewGroup throws ClassCastException.
        ViewGroup frame = (ViewGroup) bell;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof TextView && frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) frame.getChildAt(i)).getText().toString();
            }
        }
        return "";
    }

    /**
     * Lets a camera app answer the photo intent. FileProvider keeps the roots of the first test's
     * files folder; each test has its own, so they are read again.
     */
    public static void installCamera(Activity activity) throws Exception {
        // Reads FileProvider's private static cache by reflection; clearing it makes the next
        // lookup read the roots again from the current test's folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers a resolver entry for ACTION_IMAGE_CAPTURE, so a query for that intent finds an
        // activity to handle it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Plays the camera app for the photo intent just started: writes a picture to its output. */
    public static ShadowActivity.IntentForResult takePhoto(Activity activity) throws Exception {
        // Takes the most recent startActivityForResult intent, so it must run after the app has
        // started the capture; otherwise capture is null and the next line throws.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // Writes through the content resolver to the Uri the app put in EXTRA_OUTPUT, so the
        // picture lands where the app will read it.
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A blank 800×600 RGB image encoded as JPEG gives the app a real picture to decode.
            ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The caller needs capture.requestCode to deliver the result later.
        return capture;
    }

    /** Idles the main looper until the condition holds, for at most 5 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // nanoTime is monotonic, so the deadline does not move if the wall clock changes.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (!condition.getAsBoolean()) {
            // The condition is checked first, so one already true returns at once with no sleep or
            // idle.
            assertTrue("timed out", System.nanoTime() < end);
            // The sleep gives background work time to post; the idle then runs what it posted to
            // the main looper.
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
