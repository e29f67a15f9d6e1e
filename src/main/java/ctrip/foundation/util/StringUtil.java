package ctrip.foundation.util;

/**
 * String checks and conversions shared by the framework.
 */
public class StringUtil {

    public static boolean emptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return emptyOrNull(s);
    }

    /** Null, empty, only whitespace, or the text "null". */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** The number in s, or -1 when s is not an integer. */
    public static int toInt(String s) {
        return toInt(s, -1);
    }

    public static int toInt(String s, int defaultValue) {
        if (s == null) return defaultValue;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Doubles single quotes so the value can stand inside a quoted SQL literal. */
    public static String escapeSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /** s with every occurrence of target replaced; null stays null. */
    public static String replaceStr(String s, String target, String replacement) {
        return s == null ? null : s.replace(target, replacement);
    }

    /** The MD5 of the bytes as 32 lower-case hex digits. */
    public static String getMD5(byte[] bytes) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
