package com.ctrip.ibu.localization.util;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Joda-Time helpers for the JSON date forms and the festival keys.
 */
public class LocalizationDateTimeUtil {

    public static DateTime now() {
        return DateTime.now();
    }

    /**
     * Seconds since the epoch.
     */
    public static DateTime getDateTime(long seconds) {
        return new DateTime(seconds * 1000);
    }

    public static long getDateTimeSeconds(DateTime dateTime) {
        return dateTime.getMillis() / 1000;
    }

    /**
     * Null when the text does not fit the pattern.
     */
    public static DateTime getDateTime(String text, String pattern) {
        try {
            return DateTimeFormat.forPattern(pattern).parseDateTime(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A festival key names its day as yyyy-MM-dd.
     */
    public static DateTime parseString(String text) {
        return getDateTime(text, "yyyy-MM-dd");
    }
}
