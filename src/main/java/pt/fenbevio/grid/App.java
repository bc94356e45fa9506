/*
 * Installs MultiDex before anything else runs, then in onCreate publishes itself through a static
 * accessor, registers activity lifecycle tracking and installs a global RxJava error handler.
 * getInstance returns null until onCreate has run, so code that uses it (the binder mapper, the
 * notification helper) must run after application startup.
 */
package pt.fenbevio.grid;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import io.reactivex.exceptions.UndeliverableException;

import pt.fenbevio.grid.core.AppLifecycleTracker;
import timber.log.Timber;

public class App extends MultiDexApplication {

    @SuppressLint("StaticFieldLeak") // leaked context is Application so no problem.
    private static App instance;

    public static Context getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        // global handler for errors that could not be delivered
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(throwable -> {
            // Only UndeliverableException gets a log line; any other throwable that reaches this
            // handler is swallowed without logging.
            if (throwable instanceof UndeliverableException) {
                Timber.tag("AppInstance").w("UndeliverableException");
            }
        });
    }
}
