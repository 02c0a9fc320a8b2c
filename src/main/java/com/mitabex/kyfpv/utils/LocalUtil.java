/*
 * The flag returned here is what AppUtils uses whenever no key_language_flag is stored.
 */
package com.mitabex.kyfpv.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Maps the device locale to the app's language flag.
 */
public class LocalUtil {

    /** The languages in flag order: a flag is the index of its language here. */
    static final List<String> LANGUAGES = Arrays.asList("zh", "en", "fr", "it", "ja", "pl", "de", "pt");

    /** The device locale's flag; a language the app lacks gives 1, English. */
    public static int getLocaleLanguage(Context context) {
        // getLanguage gives only the language code, so fr-CA gives "fr" and flag 2; "ru" is not
        // listed, so indexOf gives -1 and the flag becomes 1.
        int flag = LANGUAGES.indexOf(context.getResources().getConfiguration().locale.getLanguage());
        return flag < 0 ? 1 : flag;
    }
}
