/*
 * Gives null-tolerant string checks: emptyOrNull treats null like an empty string, and both equals
 * helpers count two nulls as equal and a null and a string as unequal.
 */
package ctrip.android.view.slideviewlib.util;

public class StringUtil {

    public static boolean emptyOrNull(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
