/*
 * Keeps four string settings in the private shared preferences file gridprefs, reached through
 * App.getInstance(). Each getter returns an empty string when its key is absent, and each clear
 * method stores an empty string instead of removing the key, so a cleared value and one never
 * saved read back alike.
 */
package pt.fenbevio.grid.storage;

import android.content.Context;
import android.content.SharedPreferences;

import timber.log.Timber;
import pt.fenbevio.grid.App;

public class PreferencesStore {
    private static volatile PreferencesStore instance;

    /**
     * Creates the instance on the first call; later calls return the stored one.
     */
    public static PreferencesStore getInstance() {
        if (instance == null) {
            instance = new PreferencesStore();
        }

        return instance;
    }

    /**
     * Looked up anew on every call, so App.getInstance() must already return the application
     * whenever any accessor runs.
     */
    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("gridprefs", Context.MODE_PRIVATE);
    }

    public String getHashKey() {
        return this.prefs().getString("hash", "");
    }

    public void clearHashKey() {
        this.saveHashKey("");
    }

    public void saveHashKey(String value) {
        Timber.tag("PreferencesDataSource")
            .d("saveHashKey() called");

        SharedPreferences.Editor editor = this.prefs().edit();
        editor.putString("hash", value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following read sees the new value.
        editor.apply();
    }

    public String getUsername() {
        return this.prefs().getString("username", "");
    }

    public void clearUsername() {
        this.saveUsername("");
    }

    public void saveUsername(String value) {
        Timber.tag("PreferencesDataSource")
                .d("saveFirebaseTokenId() called with: value = [" + value + "]");

        SharedPreferences.Editor editor = this.prefs().edit();
        editor.putString("username", value);
        editor.apply();
    }

    public void saveFirebaseTokenId(String value) {
        Timber.tag("PreferencesDataSource")
            .d("saveFirebaseTokenId() called");

        SharedPreferences.Editor editor = this.prefs().edit();
        editor.putString("firebase_token_id", value);
        editor.apply();
    }

    public String getFirebaseTokenId() {
        return this.prefs().getString("firebase_token_id", "");
    }

    public String getGridConfiguration() {
        return this.prefs().getString("grid_configuration", "");
    }

    public void saveGridConfiguration(String value) {
        SharedPreferences.Editor editor = this.prefs().edit();
        editor.putString("grid_configuration", value);
        editor.apply();
    }
}
