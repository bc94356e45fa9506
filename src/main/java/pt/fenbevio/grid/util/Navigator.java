package pt.fenbevio.grid.util;

import android.content.Context;
import android.content.Intent;

import pt.fenbevio.grid.ui.login.SplashActivity;

/**
 * Both methods open SplashActivity and differ only in the value passed to newIntent: 2 or 3.
 */
public class Navigator {

    public static void startSplashForAuthRedirect(Context context) {
        Intent intent = SplashActivity.newIntent(context, 2);
        context.startActivity(intent);
    }

    public static void startSplashAfterSignOut(Context context) {
        Intent intent = SplashActivity.newIntent(context, 3);
        context.startActivity(intent);
    }
}
