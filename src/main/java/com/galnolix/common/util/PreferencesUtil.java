/*
 * Typed put and get pairs over the default SharedPreferences of the Abase context, looked up again
 * on each call, so Abase.initialize must run first or getContext throws.
 */
package com.galnolix.common.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Key/value settings kept in the app's default SharedPreferences. get returns the given default
 * when the key is missing (or holds a value of another type); put writes in the background.
 */
@SuppressWarnings("deprecation")
public final class PreferencesUtil {

    private PreferencesUtil() {
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Abase.getContext());
    }

    public static void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a following get
        // already sees the value, but a failed write is not reported.
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String get(String key, String defValue) {
        try {
            // A key stored with another type, e.g. put(k, 5) then get(k, "x"), makes the getter
            // throw ClassCastException, which becomes defValue here.
            return prefs().getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int get(String key, int defValue) {
        try {
            // The getter does not convert between number types: a long or float stored under key
            // also yields defValue.
            return prefs().getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static long get(String key, long defValue) {
        try {
            return prefs().getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static float get(String key, float defValue) {
        try {
            return prefs().getFloat(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean get(String key, boolean defValue) {
        try {
            return prefs().getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }
}
