package ctrip.android.pay.foundation.util;

/**
 * Card dates compared by month.
 */
public class CreditCardTransUtil {

    /**
     * The months from the second date to the first (both yyyyMMdd, or at least yyyyMM): negative
     * when the first falls in an earlier month. 0 when either can't be read.
     */
    public static int compareTwoCalendarByMonth(String first, String second) {
        int firstMonths = monthsOf(first);
        int secondMonths = monthsOf(second);
        if (firstMonths < 0 || secondMonths < 0) {
            return 0;
        }
        return firstMonths - secondMonths;
    }

    private static int monthsOf(String date) {
        if (date == null || date.length() < 6) {
            return -1;
        }
        try {
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(4, 6));
            return year * 12 + month - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
