/*
 * Static helpers over the default SharedPreferences of the given Context, so all keys written here
 * share one preference file. Writes use apply(), which updates the in-memory values at once,
 * persists in the background and reports no failure. Reads fall back to the supplied default when
 * the key is missing or when reading throws.
 */
package com.ralrolix.falcon.falconphys.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class PreferenceStore {
    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // A key that holds another type makes this throw. For example, a value written by
            // putBoolean and read here is logged under FLCNPreferences and returns defaultValue.
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            AppLog.error("FLCNPreferences", "Exception", e);
            return defaultValue;
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // Same fallback as getString: a value stored with another type, such as a String, is
            // logged and replaced by defaultValue.
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            AppLog.error("FLCNPreferences", "Exception", e);
            return defaultValue;
        }
    }

}
