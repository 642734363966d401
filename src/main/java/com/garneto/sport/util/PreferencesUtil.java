/*
 * Static getters and setters over one private SharedPreferences file, fetched through the
 * application instance on every call. That instance must exist before any method here runs. Each
 * write goes through its own editor with apply.
 */
package com.garneto.sport.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garneto.sport.MSApplication;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class PreferencesUtil {

    private static final String NAME = "garneto_sport";

    /**
     * Android returns the same cached SharedPreferences object for the same name, so fetching it
     * on each call is cheap.
     */
    private static SharedPreferences preferences() {
        return MSApplication.Companion.getINSTANSE().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string.
        return getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply changes the in-memory values at once and writes to disk later, without returning a
        // result.
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return preferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return preferences().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        preferences().edit().putFloat(key, value).apply();
    }
}
