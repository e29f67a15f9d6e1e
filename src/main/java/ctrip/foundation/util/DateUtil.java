package ctrip.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps as text ("yyyyMMddHHmmss") and their differences.
 */
public class DateUtil {
    private static final String FORMAT = "yyyyMMddHHmmss";

    public static String getCurrentTime() {
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }

    /**
     * first minus second in milliseconds, both cut to the level: 1 year, 2 month, 3 day, 4 hour,
     * 5 minute, 6 second. 0 when either cannot be read.
     */
    public static long compareDateStringByLevel(String first, String second, int level) {
        int length = Math.min(FORMAT.length(), level <= 1 ? 4 : 4 + (level - 1) * 2);
        try {
            SimpleDateFormat f = new SimpleDateFormat(FORMAT.substring(0, length), Locale.US);
            return f.parse(first.substring(0, length)).getTime() - f.parse(second.substring(0, length)).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }
}
