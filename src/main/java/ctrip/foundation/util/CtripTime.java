/*
 * Gives the current time as a Calendar in the device's default zone.
 */
package ctrip.foundation.util;

import java.util.Calendar;

/**
 * The app's clock.
 */
public class CtripTime {
    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }
}
