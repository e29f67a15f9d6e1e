package ctrip.android.imlib.sdk.utils;

import android.text.TextUtils;

import java.util.Locale;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Empty, or the literal "null" that JSON values sometimes carry. */
    public static boolean isEmptyInNull(String s) {
        return isEmpty(s) || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equalsIgnoreCase(b);
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase(Locale.getDefault());
    }

    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long toLong(String s) {
        return toLong(s, 0L);
    }

    public static long toLong(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isUrl(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        String lower = s.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A link into the app itself (its own scheme). */
    public static boolean isCtripURL(String s) {
        return !TextUtils.isEmpty(s) && s.trim().toLowerCase(Locale.US).startsWith("ctrip://");
    }

    /**
     * Masks a user id for display, by the same rule as imkit's Utils.encryptUID: a two-character
     * id keeps its first character and one '*'; a longer one keeps its first length/3
     * characters, then up to length/3+1 stars, then the rest.
     */
    public static String encryptUID(String uid) {
        if (TextUtils.isEmpty(uid) || uid.length() == 1) {
            return uid;
        }
        if (uid.length() == 2) {
            return uid.charAt(0) + "*";
        }
        int index = uid.length() / 3;
        StringBuilder sb = new StringBuilder(uid.substring(0, index));
        int stars = Math.min(index + 1, uid.length() - index);
        for (int i = 0; i < stars; i++) {
            sb.append('*');
        }
        sb.append(uid.substring(index + stars));
        return sb.toString();
    }
}
