/*
 * Tracks whether any activity of the app is started by counting start and stop callbacks, and
 * publishes the result through a static flag. When the first activity starts from a count of zero,
 * the app is marked as in the foreground and ChatManager, if initialized, is set online. When a
 * stop brings the count back to zero, the app is marked as in the background and the status is set
 * offline. The instance must be registered as the application's activity lifecycle callbacks for
 * the count to move.
 */
package pt.fenbevio.grid.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import timber.log.Timber;

import pt.fenbevio.grid.app.ChatManager;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Static so any code can read the foreground state without a reference to the registered
     * tracker; only the start and stop callbacks write it.
     */
    private static boolean inForeground = false;

    private int startedActivityCount = 0;
    private long lastForegroundTime;

    public static boolean isInForeground() {
        return inForeground;
    }

    private static void setInForeground(boolean inForeground) {
        AppLifecycleTracker.inForeground = inForeground;
    }

    private void onEnterForeground() {
        if (ChatManager.isInitialized()) {
            ChatManager.getInstance().changeOnlineStatus(true);

        }
    }

    private void onEnterBackground() {
        if (ChatManager.isInitialized()) {
            ChatManager.getInstance().changeOnlineStatus(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Timber.tag("AppLifecycleTracker").d("onActivityCreated() called with: activity = [" + activity + "], savedInstanceState = [" + savedInstanceState + "]");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Timber.tag("AppLifecycleTracker").d("onActivityStarted() called with: activity = [" + activity + "]");
        // Only the move away from zero started activities counts as entering the foreground, so
        // opening another activity inside the app does not toggle the online status.
        if (startedActivityCount == 0) {
            setInForeground(true);
            onEnterForeground();
            Timber.tag("AppLifecycleTracker").d("app went to foreground");
            lastForegroundTime = System.currentTimeMillis();
        }

        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Timber.tag("AppLifecycleTracker").d("onActivityStopped() called with: activity = [" + activity + "]");
        startedActivityCount--;

        // Android starts the next activity before it stops the previous one, so the count reaches
        // zero only when no activity of the app is visible.
        if (startedActivityCount == 0) {
            setInForeground(false);
            onEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
