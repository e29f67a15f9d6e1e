/*
 * Tells whether a string is null or has no characters.
 */
package com.ctrip.ubt.mobile.util;

public class StringUtil {
    public static boolean emptyOrNull(String str) {
        return str == null || str.length() == 0;
    }
}
