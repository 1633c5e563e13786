/*
 * Wraps the app's default SharedPreferences in static helpers keyed by string. init must run
 * first; until it does, every put or get throws IllegalStateException from getSharedPreferences.
 * put and get choose the typed accessor from the runtime class of the value or the default,
 * covering Boolean, Integer, String, Float and Long.
 */
package com.caldemex.common.old.base;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private static SharedPreferences sharedPreferences;

    /**
     * Keeps the preferences of the application context rather than of the passed context; calling
     * it again replaces the stored instance.
     */
    public static void init(Context context) {
        sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * A value of any other type, including null, is ignored without writing; apply() updates
     * memory at once and writes to disk asynchronously.
     */
    public static void put(String key, Object value) {
        SharedPreferences preferences = getSharedPreferences();
        if (value instanceof Boolean) {
            preferences.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Integer) {
            preferences.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof String) {
            preferences.edit().putString(key, (String) value).apply();
        } else if (value instanceof Float) {
            preferences.edit().putFloat(key, (Float) value).apply();
        } else if (value instanceof Long) {
            preferences.edit().putLong(key, (Long) value).apply();
        }
    }

    /**
     * The type comes from defaultValue: get("k", 0) reads an int, while get("k", 0L) reads a long.
     * A null or unsupported default returns null, and a key stored as another type makes the typed
     * getter throw ClassCastException.
     */
    public static <T> T get(String key, T defaultValue) {

        SharedPreferences preferences = getSharedPreferences();

        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(preferences.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(preferences.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof String) {
            return (T) preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(preferences.getFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(preferences.getLong(key, (Long) defaultValue));
        }

        return null;
    }

    private static SharedPreferences getSharedPreferences() throws IllegalStateException {
        if (null == sharedPreferences) {
            throw new IllegalStateException("PreferenceManager is not initialized. Please call init() before use!");
        }
        return sharedPreferences;
    }
}
