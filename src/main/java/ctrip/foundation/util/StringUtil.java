package ctrip.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringUtil {

    public static boolean emptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isBlank(String s) {
        return isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** The integer a string holds, or -1 when it holds none. */
    public static int toInt(String s) {
        return toInt(s, -1);
    }

    public static int toInt(String s, int defaultValue) {
        if (isEmpty(s)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Length where each full-width (non-ASCII) character counts twice. */
    public static int getSBCCaseLength(String s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }

    /** Whether an 8-character yyyyMMdd string is a real calendar date. */
    public static boolean isDateRight(String date) {
        if (date == null || date.length() != 8) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
