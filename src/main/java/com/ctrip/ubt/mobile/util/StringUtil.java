package com.ctrip.ubt.mobile.util;

/**
 * String checks of the tracking SDK. Written for the localization part with only the members it
 * calls.
 */
public class StringUtil {

    /**
     * True for null and "".
     */
    public static boolean emptyOrNull(String text) {
        return text == null || text.length() == 0;
    }
}
