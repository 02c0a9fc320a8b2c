/*
 * Turns a language flag into a Locale and applies it in two ways: attachBaseContext wraps a
 * screen's base context in a new configuration, and setLanguage changes an existing Resources
 * object in place.
 */
package com.mitabex.kyfpv.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.mitabex.kyfpv.tools.PreferencesHelper;

import java.util.Locale;

/**
 * Applies the app language: the stored key_language_flag, else the device locale's flag.
 */
public class AppUtils {

    public static Context attachBaseContext(Context context) {
        int flag = PreferencesHelper.getSharedPreferences(context)
                .getInt("key_language_flag", LocalUtil.getLocaleLanguage(context));
        Locale locale = getLanguage(flag);
        // A flag outside the table keeps the context as it is, in the device language.
        if (locale == null) return context;
        // The copy leaves the original context's configuration unchanged;
        // createConfigurationContext then gives a new context whose resources use the locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /** The locale of a language flag, or null for a flag outside the table. */
    public static Locale getLanguage(int flag) {
        if (flag < 0 || flag >= LocalUtil.LANGUAGES.size()) return null;
        // Flag 5, for example, gives new Locale("pl").
        return new Locale(LocalUtil.LANGUAGES.get(flag));
    }

    public static void setLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
