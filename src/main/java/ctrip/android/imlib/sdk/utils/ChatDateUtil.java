/*
 * Supplies a Calendar set to the current time in the default zone and locale.
 */
package ctrip.android.imlib.sdk.utils;

import java.util.Calendar;

public class ChatDateUtil {
    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }
}
