/*
 * isNoSupport is true for any number outside SUPPORTED: 12 gives false, and 5 gives true.
 */
package com.mitabex.kyfpv.utils;

/**
 * The camera numbers that the firmware screen can send settings back to.
 */
public class WifiIdUtils {

    private static final int[] SUPPORTED = {3, 9, 12, 19, 21, 23, 24, 26};

    public static boolean isNoSupport(int number) {
        for (int supported : SUPPORTED) {
            if (supported == number) return false;
        }
        return true;
    }
}
