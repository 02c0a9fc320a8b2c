/*
 * Reads and writes always go to the one private file NAME, so every screen and AppUtils see the
 * same values.
 */
package com.mitabex.kyfpv.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one private preferences file.
 */
public class PreferencesHelper {

    private static final String NAME = "kyfpv_preferences";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and the disk later, so a read right after a
        // put sees the new value.
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putIntValue(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
