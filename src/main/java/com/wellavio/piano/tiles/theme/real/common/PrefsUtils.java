/*
 * Wraps a single private SharedPreferences file in static get and put helpers keyed by string.
 * Missing keys read as "" for strings and 0 for ints, unless getIntOrDefault supplies another
 * default.
 */
package com.wellavio.piano.tiles.theme.real.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private static String prefsName = "photoeffectsfiltereditor_shared_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously before returning, and its boolean result is ignored here and
        // in putInt.
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // The 0 default for a missing key is what makes MoreAppLauncher start at its first entry.
        return getPrefs(context).getInt(key, 0);
    }

    public static int getIntOrDefault(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }
}
