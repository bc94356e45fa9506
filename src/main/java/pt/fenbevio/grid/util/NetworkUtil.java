/*
 * Reports whether the device has an active, connected network, using the ConnectivityManager of
 * the application context and logging each result.
 */
package pt.fenbevio.grid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import timber.log.Timber;

import pt.fenbevio.grid.App;

public class NetworkUtil {
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as disconnected.
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        Timber.tag("NetworkUtil").d("getActiveNetworkState() isConnected = [" + isConnected + "]");
        return isConnected;
    }

    public static boolean isNetworkDisconnected() {
        return !isNetworkConnected();
    }
}
