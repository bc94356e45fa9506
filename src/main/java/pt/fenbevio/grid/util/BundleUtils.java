/*
 * Readers for Bundle and Intent extras that accept a null container and return the given default,
 * or an empty list, instead of throwing.
 */
package pt.fenbevio.grid.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BundleUtils {
    public static int getIntOrDefault(Bundle extras, String key, int defaultVal) {
        return extras != null ? extras.getInt(key, defaultVal) : defaultVal;
    }

    public static boolean getBooleanOrDefault(Bundle extras, String key, boolean defaultVal) {
        return extras != null ? extras.getBoolean(key, defaultVal) : defaultVal;
    }

    public static String getStringOrDefault(Bundle extras, String key, String defaultVal) {
        // Bundle.getString returns the default when the key is missing or maps to null.
        return extras != null ? extras.getString(key, defaultVal) : defaultVal;
    }

    public static String getStringExtraOrDefault(Intent intent, String key, String defaultVal) {
        // Both the intent and its extras are checked, because getExtras returns null when no
        // extras were added.
        return intent != null ? getStringOrDefault(intent.getExtras(), key, defaultVal) : defaultVal;
    }

    public static <T extends Parcelable> ArrayList<T> getParcelableList(Bundle extras, String key) {
        // Never returns null: a null bundle or a missing key gives a new empty list. The element
        // type is not checked, so a list of some other Parcelable type fails only later, when its
        // elements are used.
        ArrayList<T> parcelableArrayList = extras != null ? extras.getParcelableArrayList(key) : null;
        return parcelableArrayList != null ? parcelableArrayList : new ArrayList<T>();
    }

    public static <T extends Parcelable> ArrayList<T> getParcelableListOrDefault(Bundle extras, String key, List<T> defaultVal) {
        ArrayList<T> parcelableArrayList = extras != null ? extras.getParcelableArrayList(key) : null;
        // The default is copied into a new ArrayList rather than returned, and a null default
        // throws NullPointerException whenever the key is missing.
        return parcelableArrayList != null ? parcelableArrayList : new ArrayList<>(defaultVal);
    }
}
