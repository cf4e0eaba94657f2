/*
 * Static access to one SharedPreferences file. init must run before any getter or setter, because
 * until then the static field is null. Writes go through apply, so readers see them in memory at
 * once while the disk write happens in the background.
 */
package lib.preference.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags, kept in one SharedPreferences file opened by init.
 */
public final class PreferenceStore {

    private static SharedPreferences preferences;

    private PreferenceStore() {
    }

    public static void init(Context context, String name) {
        // A later call switches every caller over to the newly named file.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives 0.
     */
    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        // Unlike getInt, the caller picks what a missing key returns.
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * A missing key gives an empty string.
     */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
