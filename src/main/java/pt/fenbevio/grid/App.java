package pt.fenbevio.grid;

import android.annotation.SuppressLint;
import android.content.Context;

import b.p.a_2;
import b.p.b_2;

import e.a.k.e_2;

import pt.fenbevio.grid.core.AppLifecycleTracker;

public class App extends b_2 {

    @SuppressLint("StaticFieldLeak") // leaked context is Application so no problem.
    private static App instance;

    public static Context getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before onCreate.
        a_2.l(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run.
        instance = this;
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        // global handler for errors that could not be delivered
        e.a.n.a_2.q(throwable -> {
            // Errors of any other type reach this handler and are dropped without logging.
            if (throwable instanceof e_2) {
                n.a.a_2.b("AppInstance").e("UndeliverableException");
            }
        });
    }
}
