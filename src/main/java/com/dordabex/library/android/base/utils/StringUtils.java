/*
 * Static helpers in which each Not variant is the plain negation of its base check.
 */
package com.dordabex.library.android.base.utils;

/**
 * Null-safe text checks. Empty: null or no characters. Blank: null or only whitespace.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(CharSequence str) {
        // Null skips the loop and returns true; the first non-whitespace character ends the scan
        // with false, so "" and " \t" are blank but " a" is not.
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }
}
