/*
 * Shared base of the fragment-hosting screens: swaps a BaseFragment into a container, and keeps
 * each screen in the stored or device language through AppUtils from attachBaseContext onward.
 */
package com.mitabex.kyfpv.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.mitabex.kyfpv.tools.PreferencesHelper;
import com.mitabex.kyfpv.utils.AppUtils;
import com.mitabex.kyfpv.utils.LocalUtil;

import java.util.Locale;

/**
 * Base of the fragment-hosting screens: swaps pages in a container and applies the app language.
 */
public class BaseActivity extends FragmentActivity {

    public void changeFragment(int containerId, BaseFragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        // Only with addToBackStack does Back bring the replaced page back; the tag names both the
        // fragment and its back-stack entry.
        if (addToBackStack) transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.attachBaseContext(newBase));
    }

    public void setLanguage() {
        // The device language's flag is the default only when no key_language_flag is stored; a
        // null locale leaves the language unchanged.
        int localeLanguage = LocalUtil.getLocaleLanguage(this);
        Locale locale = AppUtils.getLanguage(
                PreferencesHelper.getSharedPreferences(this)
                        .getInt("key_language_flag", localeLanguage));
        if (null != locale) AppUtils.setLanguage(getApplicationContext(), locale);
    }
}
