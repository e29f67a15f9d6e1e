/*
 * Formats, parses and compares app date strings. getCalendarByDateStr picks a strict pattern from
 * the string's length. The compare methods turn two parsed calendars into a signed whole count of
 * the chosen unit, so unreadable input gives 0 or false instead of an exception. Each formatter is
 * built per call with Locale.US.
 */
package ctrip.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings of the app: dates as yyyyMMdd, times as yyyyMMddHHmmss, plus formatting by a
 * numbered style.
 */
public class DateUtil {
    /** Compare levels: 1 days, 2 hours, 3 minutes, 4 seconds, 5 milliseconds. */
    public static final int LEVEL_DAY = 1;
    public static final int LEVEL_HOUR = 2;
    public static final int LEVEL_MINUTE = 3;
    public static final int LEVEL_SECOND = 4;
    public static final int LEVEL_MILLISECOND = 5;

    public static final int SIMPLEFORMATTYPE6 = 6;
    public static final int SIMPLEFORMATTYPE12 = 12;

    /**
     * Maps a style number to its pattern; any number outside 1 to 12 falls back to yyyyMMddHHmmss,
     * the same as 4.
     */
    private static String patternOf(int type) {
        switch (type) {
            case 1: return "yyyy-MM-dd HH:mm:ss";
            case 2: return "yyyy-MM-dd HH:mm";
            case 3: return "yyyy-MM-dd";
            case 4: return "yyyyMMddHHmmss";
            case 5: return "yyyyMMddHHmm";
            case 6: return "yyyyMMdd";
            case 7: return "yyyy年MM月dd日";
            case 8: return "MM月dd日";
            case 9: return "HH:mm";
            case 10: return "yyyy/MM/dd";
            case 11: return "MM-dd";
            case 12: return "HH:mm:ss.SSS";
            default: return "yyyyMMddHHmmss";
        }
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    /** Now as yyyyMMddHHmmssSSS. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /** Today as yyyyMMdd. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** The first day of next month. */
    public static Calendar getNextMonth() {
        // Keeps the current time of day: only the month moves forward and the day becomes 1, so
        // the result is not midnight.
        Calendar c = getCurrentCalendar();
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int type) {
        if (calendar == null) return "";
        SimpleDateFormat f = new SimpleDateFormat(patternOf(type), Locale.US);
        // Formats in the calendar's own zone, so a calendar set to another zone prints its own
        // fields rather than device-local time.
        f.setTimeZone(calendar.getTimeZone());
        return f.format(calendar.getTime());
    }

    /** Reads yyyyMMdd, yyyyMMddHHmm, yyyyMMddHHmmss or yyyyMMddHHmmssSSS; null when it can't. */
    public static Calendar getCalendarByDateStr(String str) {
        if (StringUtil.emptyOrNull(str)) return null;
        String pattern;
        // The length alone chooses the pattern: 8, 12, 14 or 17 characters are parsed, and any
        // other length is null without trying.
        switch (str.length()) {
            case 8: pattern = "yyyyMMdd"; break;
            case 12: pattern = "yyyyMMddHHmm"; break;
            case 14: pattern = "yyyyMMddHHmmss"; break;
            case 17: pattern = "yyyyMMddHHmmssSSS"; break;
            default: return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient, so a month of 13 or a day of 32 fails instead of rolling into the next
        // month.
        f.setLenient(false);
        try {
            // The result is in the device's default zone.
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(str));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /** first minus second at the given level (see LEVEL_*); 0 when either can't be read. */
    public static long compareDateStringByLevel(String first, String second, int level) {
        return compareCalendarByLevel(getCalendarByDateStr(first), getCalendarByDateStr(second), level);
    }

    public static long compareDateStringByLevel(String first, Calendar second, int level) {
        return compareCalendarByLevel(getCalendarByDateStr(first), second, level);
    }

    public static long compareCalendarByLevel(Calendar first, Calendar second, int level) {
        if (first == null || second == null) return 0;
        if (level == LEVEL_DAY) {
            // Days compare calendar dates, not elapsed time: 23:50 and the next day's 00:10 differ
            // by 1 day though they are only 20 minutes apart.
            return (dayStart(first) - dayStart(second)) / (24L * 3600 * 1000);
        }
        // Other levels divide the elapsed milliseconds and truncate toward zero, so 90 minutes is
        // 1 hour and -90 minutes is -1.
        long diff = first.getTimeInMillis() - second.getTimeInMillis();
        switch (level) {
            case LEVEL_HOUR: return diff / (3600L * 1000);
            case LEVEL_MINUTE: return diff / (60L * 1000);
            case LEVEL_SECOND: return diff / 1000;
            default: return diff;
        }
    }

    private static long dayStart(Calendar c) {
        Calendar d = Calendar.getInstance(c.getTimeZone());
        // clear drops the time fields, leaving midnight of that date in the calendar's zone.
        d.clear();
        d.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // shift by the zone offset so whole days divide evenly
        return d.getTimeInMillis() + d.getTimeZone().getOffset(d.getTimeInMillis());
    }

    /** True when the first date is after the second at the given level. */
    public static boolean firstDateStrAfterSecondDateStr(String first, String second, int level) {
        Calendar a = getCalendarByDateStr(first);
        Calendar b = getCalendarByDateStr(second);
        // Unreadable strings count as not after; at LEVEL_DAY, two times on the same date also
        // give false.
        if (a == null || b == null) return false;
        return compareCalendarByLevel(a, b, level) > 0;
    }
}
