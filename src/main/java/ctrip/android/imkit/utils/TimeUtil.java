/*
 * Turns millisecond timestamps and durations into display strings for chat lists and call timers.
 * Day checks go through dayBegin and dayEnd, which use the device's default time zone, while
 * several formatters also build an Asia/Shanghai calendar. Relative times come from
 * buildTimeString(Context, long), which first calls getXctsMaxValue. That call overwrites the
 * static currentWeek and timeStampWeek fields, and timeStampWeek is then read to label dates
 * earlier in the current week.
 */
package ctrip.android.imkit.utils;

import android.content.Context;

import ctrip.android.imkit.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for transforming relative dates from timestamp
 *
 */
public class TimeUtil {

    public static final String DATE_FORMAT_HH_MM = "HH:mm";
    /**
     * Millisecond units; DAY is 86,400,000, which still fits in an int.
     */
    public static final int MINUTE = 1000 * 60;
    public static final int HOUR = MINUTE * 60;
    public static final int DAY = HOUR * 24;

    private static final int mMillsPerSecond = 1000;
    private static final int mMillsPerMin = 1000 * 60;
    private static final int mMillsPerHour = 1000 * 60 * 60;

    public static String buildSimpleTimeString(Context context, long time) {
        Date date = new Date();
        date.setTime(time);
        Calendar calendar = Calendar.getInstance(TimeZone
                .getTimeZone("Asia/Shanghai"));
        // Moved back one day so that isTheDay below matches timestamps falling on yesterday's
        // date.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        if (isToday(date)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault())
                    .format(new Date(time));
        } else if (isTheDay(date, calendar.getTime())) {
            return context.getString(R.string.last_day);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(time));
        }
    }

    public static String buildSimpleTimeStringForChat(Context context, long time) {
        // Zero means no time and gives an empty string. Otherwise today's times show only HH:mm
        // and all others the full date and time.
        if (time == 0) {
            return "";
        }
        Date date = new Date();
        date.setTime(time);
        Calendar calendar = Calendar.getInstance(TimeZone
                .getTimeZone("Asia/Shanghai"));
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        if (isToday(date)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault())
                    .format(new Date(time));
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(time));
        }
    }


    public static String buildTimeString(long time) {
        // Zero or negative times give an empty string.
        if (time <= 0) {
            return "";
        }
        Date date = new Date();
        date.setTime(time);
        Calendar calendar = Calendar.getInstance(TimeZone
                .getTimeZone("Asia/Shanghai"));
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        // A date from the previous year still takes the short branches when it lies within the
        // last seven days. For example, early in January a timestamp three days back in December
        // shows as a weekday name rather than a full date.
        if (isSameYear(date) || isInOneWeek(date)) {
            if (isToday(date)) {
                return new SimpleDateFormat("HH:mm", Locale.getDefault())
                        .format(new Date(time));
            } else if (isYesterday(date)) {
                return "昨天";
            } else if (isInOneWeek(date)) {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(date);
                return new SimpleDateFormat("EEEE", Locale.getDefault())
                        .format(calendar1.getTime());
            } else {

                // Same year but older than a week: month and day only.
                return new SimpleDateFormat("MM-dd", Locale.getDefault())
                        .format(new Date(time));
            }
        } else {
            // Earlier years outside the one-week window show the full date without a time.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .format(new Date(time));
        }
    }

    private static String currentWeek = "";
    private static String timeStampWeek = "";

    public static String buildTimeString(Context context, long time) {
        // The zone does not change getTimeInMillis, so this is the current epoch time. A timestamp
        // in the future makes diffTime negative.
        long currentTime = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).getTimeInMillis();
        long diffTime = currentTime - time;
        // These are truncating divisions. A 90-minute difference gives minutes 90, hours 1 and
        // days 0, so the hour branch returns 1 followed by the hours-ago text.
        int minutes = (int) (diffTime / (1000 * 60));
        int hours = (int) (diffTime / (1000 * 60 * 60));
        int days = (int) (diffTime / (1000 * 60 * 60 * 24));

        // Both remainders are milliseconds past a whole multiple of 86,400,000, one day.
        // 28,800,000 is 8 hours and 57,600,000 is 16 hours, which together make one day.
        long diffTimeDays = diffTime % 86400000;
        long currentTimeDays = currentTime % 86400000;
        String xctString = null;
        // Must run before the branches below because it sets timeStampWeek, which the weekday
        // branch uses as a prefix.
        int xctMaxValue = getXctsMaxValue(context, currentTime, time);
        if (minutes >= 0 && minutes < 1) {
            xctString = context.getString(R.string.chat_just_now);
        } else if (minutes >= 1 && minutes < 60) {
            xctString = minutes + context.getString(R.string.chat_minute_ago);
        } else if (hours >= 1 && hours < 24) {
            xctString = hours + context.getString(R.string.chat_hour_ago);
        } else if (1 == days && (currentTimeDays < 57600000 ? diffTimeDays - currentTimeDays - 28800000 <= 0 : diffTimeDays + 57600000 - currentTimeDays <= 0)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            xctString = context.getString(R.string.chat_last_day) + sdf.format(new Date(time));
        } else if ((xctMaxValue > 0 && xctMaxValue > days && days > 1) || (xctMaxValue > 0 && 1 == days && (diffTimeDays - currentTimeDays - 28800000 > 0 || diffTimeDays + 57600000 - currentTimeDays > 0)) || (xctMaxValue == days && (diffTimeDays - currentTimeDays - 28800000 <= 0 || diffTimeDays + 57600000 - currentTimeDays <= 0))) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            xctString = timeStampWeek + sdf.format(new Date(time));
        } else if (xctMaxValue < days || (xctMaxValue == days && (diffTimeDays - currentTimeDays - 28800000 > 0 || diffTimeDays + 57600000 - currentTimeDays > 0))) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            xctString = sdf.format(new Date(time));
        }

        return xctString;
    }

    /**
     * 第一个参数为系统当前时间的毫秒数，第二个参数为用户选择时间(时间戳)的毫秒数
     */
    public static int getXctsMaxValue(Context context, long currentTime, long timeStampTime) {
        //拿到系统当前时间
        Calendar current_calendar = Calendar.getInstance();
        //拿到用户选择时间
        Calendar timeStamp_calendar = Calendar.getInstance();
        // Both calendars use the default time zone and locale. The weekday name is compared with
        // localized resource strings, so a locale whose EEEE name does not match them yields -1.
        current_calendar.setTimeInMillis(currentTime);
        timeStamp_calendar.setTimeInMillis(timeStampTime);
        //拿到当前系统时间的周
        currentWeek = new SimpleDateFormat("EEEE", Locale.getDefault())
                .format(current_calendar.getTime());

        timeStampWeek = new SimpleDateFormat("EEEE", Locale.getDefault())
                .format(timeStamp_calendar.getTime());

        // Maps the current weekday to days since Monday: Wednesday 2 through Sunday 6. Monday,
        // Tuesday or an unmatched name give -1, which fails the xctMaxValue > 0 tests in
        // buildTimeString.
        return currentWeek.equals(context.getString(R.string.chat_week_wednesday)) ? 2
                : currentWeek.equals(context.getString(R.string.chat_week_thursday)) ? 3
                : currentWeek.equals(context.getString(R.string.chat_week_friday)) ? 4
                : currentWeek.equals(context.getString(R.string.chat_week_saturday)) ? 5
                : currentWeek.equals(context.getString(R.string.chat_week_sunday)) ? 6 : -1;
    }

    /**
     * Midnight at the start of the date's day in the default time zone.
     */
    public static Date dayBegin(Date date) {
        Calendar calendarBegin = Calendar.getInstance();
        calendarBegin.setTime(date);
        calendarBegin.set(Calendar.HOUR_OF_DAY, 0);
        calendarBegin.set(Calendar.MINUTE, 0);
        calendarBegin.set(Calendar.SECOND, 0);
        calendarBegin.set(Calendar.MILLISECOND, 0);
        return calendarBegin.getTime();
    }

    public static Date dayEnd(Date date) {
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(date);
        // The last millisecond of the day, so isTheDay can use an inclusive upper bound.
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);
        calendarEnd.set(Calendar.SECOND, 59);
        calendarEnd.set(Calendar.MILLISECOND, 999);
        return calendarEnd.getTime();
    }

    private static String fillingText(int num) {
        String text = String.valueOf(num);
        if(num < 10) {
            // Pads single digits to two characters, so 5 becomes 05; larger values are left
            // unchanged.
            text = '0'+text;
        }
        return text;
    }

    public static String formatVoIPTime(int milliseconds) {
        int nHour, nMinutes, nSeconds;
        // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, formatted as 01:02:05.
        // Hours are not wrapped at 24.
        nHour = milliseconds / mMillsPerHour;
        nMinutes = (milliseconds % mMillsPerHour) / mMillsPerMin;
        nSeconds = ((milliseconds % mMillsPerHour) % mMillsPerMin)
                / mMillsPerSecond;
        return fillingText(nHour) + ":"
                + fillingText(nMinutes) + ":"
                + fillingText(nSeconds);
    }

    public static Date getNow() {
        return new Date();
    }

    public static boolean isInOneWeek(Date date) {
        Calendar calendarTo = Calendar.getInstance();
        Date toDate = calendarTo.getTime();
        // Six days back plus today make seven calendar days. The upper bound is the start of
        // today, so later times today fall outside the range.
        calendarTo.add(Calendar.DAY_OF_MONTH, -6);
        Date beforeDate = calendarTo.getTime();
        return date.getTime() >= dayBegin(beforeDate).getTime()
                && date.getTime() <= dayBegin(toDate).getTime();
    }

    public static boolean isInOneYear(Date date) {
        Calendar calendarTo = Calendar.getInstance();
        Date toDate = calendarTo.getTime();
        // One year back, then one day forward, so the window starts the day after this date last
        // year.
        calendarTo.add(Calendar.YEAR, -1);
        calendarTo.add(Calendar.DAY_OF_MONTH, 1);
        Date beforeDate = calendarTo.getTime();
        return date.getTime() >= dayBegin(beforeDate).getTime()
                && date.getTime() <= dayBegin(toDate).getTime();
    }

    public static boolean isSameYear(Date date) {
        Calendar now = Calendar.getInstance();
        // Date.getYear counts from 1900 in the default time zone; only equality matters here.
        return now.getTime().getYear() == date.getYear();
    }

    public static boolean isToday(Date date) {
        return isTheDay(date, getNow());
    }

    public static boolean isTheDay(Date date, Date theDay) {
        return date.getTime() >= dayBegin(theDay).getTime()
                && date.getTime() <= dayEnd(theDay).getTime();
    }

    public static boolean isYesterday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding a day through Calendar and then testing for today handles month and year ends.
        // For example, the last day of a month maps to the first of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return isToday(calendar.getTime());
    }

    public static String getTalkTime(int durationInSeconds){
        String durationFormatted;
        int hours = durationInSeconds / 3600;
        int minutes = (durationInSeconds % 3600) / 60;
        int seconds = durationInSeconds % 60;
        // Hours appear only when non-zero, so 125 seconds gives 02:05 and 3725 gives 01:02:05.
        if (hours == 0){
            durationFormatted = String.format("%02d:%02d", minutes, seconds);
        }else {
            durationFormatted = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return durationFormatted;
    }
}
