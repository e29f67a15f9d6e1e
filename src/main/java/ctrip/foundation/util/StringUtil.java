package ctrip.foundation.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * String helpers of the foundation library.
 */
public class StringUtil {

    public static boolean emptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean emptyOrNull(String... strs) {
        if (strs == null) return true;
        for (String s : strs) {
            if (emptyOrNull(s)) return true;
        }
        return false;
    }

    /** Null, empty or only whitespace. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static int toInt(String str) {
        return toInt(str, -1);
    }

    public static int toInt(String str, int defaultValue) {
        if (str == null) return defaultValue;
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** 1 when the string holds only digits, 0 otherwise. */
    public static int isNumString(String str) {
        if (emptyOrNull(str)) return 0;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) return 0;
        }
        return 1;
    }

    /** True for a real calendar date written yyyyMMdd. */
    public static boolean isDateRight(String date) {
        if (date == null || date.length() != 8 || isNumString(date) == 0) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** A call duration in seconds as mm:ss, or hh:mm:ss from one hour on. */
    public static String getTalkTime(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String replaceStr(String src, String target, String replacement) {
        if (src == null || emptyOrNull(target)) return src;
        return src.replace(target, replacement == null ? "" : replacement);
    }

    /** Length counting every full-width (non-ASCII) character as two. */
    public static int getSBCCaseLength(String str) {
        if (str == null) return 0;
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }

    /** Doubles single quotes so the value can stand in a quoted SQL literal. */
    public static String escapeSql(String str) {
        if (str == null) return null;
        return str.replace("'", "''");
    }

    /** The app's own domains (the hosts its services and pages are served from). */
    private static final String[] OWN_DOMAINS = {"example"};

    public static boolean isCtripURL(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String host = android.net.Uri.parse(url.trim()).getHost();
        if (host == null) return false;
        host = host.toLowerCase(Locale.US);
        for (String domain : OWN_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) return true;
        }
        return false;
    }

    /** A file URL, or a URL whose path ends in a file name with an extension. */
    public static boolean isFileForUrl(String url) {
        if (emptyOrNull(url)) return false;
        if (url.startsWith("file://")) return true;
        String path = android.net.Uri.parse(url).getPath();
        if (path == null) return false;
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        return name.lastIndexOf('.') > 0;
    }

    /** The lower-case hex MD5 of the bytes. */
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
