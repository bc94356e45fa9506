/*
 * Robolectric tests of app start-up. The first test resolves the package's launch intent and
 * checks that it targets SplashActivity and that the application object is App. It then builds the
 * splash activity through its full lifecycle and requires the login fields and the sign-in button
 * to be on screen. The second test checks that AppLifecycleTracker reports the foreground after
 * setup and no longer does once the activity is paused and stopped.
 */
package pt.fenbevio.grid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pt.fenbevio.grid.core.AppLifecycleTracker;

import pt.fenbevio.grid.ui.login.SplashActivity;
import pt.fenbevio.studo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensSplashWithLoginForm() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pt.fenbevio.studo");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // isShown is true only when the view is attached and it and all its ancestors are visible,
        // so a hidden parent also fails this check.
        for (int id : new int[]{R.id.splash_login_username, R.id.splash_login_password, R.id.splash_login_signin}) {
            assertTrue(splash.findViewById(id).isShown());
        }
    }

    @Test
    public void appIsInTheForegroundWhileAScreenIsShown() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppLifecycleTracker.isInForeground());
        // Pause and then stop follows the real lifecycle order; the tracker must flip only after
        // the screen is no longer visible.
        splash.pause().stop();
        assertFalse(AppLifecycleTracker.isInForeground());
    }
}
