/*
 * Small downloader helpers: emptiness tests, MD5 hashing of text and files into lower-case hex, a
 * Wi-Fi check, metric tags, and conversion of long arrays to and from JSON text.
 */
package ctrip.business.filedownloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Small helpers of the downloader. */
public class Utils {

    public static boolean isEmpty(String s) {
        // Only null and zero length count as empty; whitespace does not.
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** The tags logged with download metrics. */
    public static Map<String, String> getActionLogExtraMap(boolean wifiOnly, String url) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("wifiOnly", String.valueOf(wifiOnly));
        // A null URL is tagged as "", so the map never holds null.
        map.put("url", url == null ? "" : url);
        return map;
    }

    public static String md5(String text) {
        try {
            // Null text hashes the same as "". Lookup failures are rethrown unchecked, because
            // every Java platform must provide MD5 and UTF-8.
            return hex(MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file's MD5 as lower-case hex, or "" when it can't be read. */
    public static String getFileMD5String(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            return hex(md.digest());
        } catch (Exception e) {
            // A missing or unreadable file gives "" rather than an exception.
            return "";
        } finally {
            FileUtils.close(in);
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        // Masking drops sign extension, so byte -1 becomes 255 and prints "ff" instead of
        // "ffffffff"; %02x pads 10 to "0a".
        for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnect(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when a network is active, connected and of Wi-Fi type; a missing connectivity
        // service also gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String encodeJsonFromLongArray(long[] values) {
        // A null array is written as "[]"; {1, 2} becomes "[1,2]".
        return JSON.toJSONString(values == null ? new long[0] : values);
    }

    public static long[] decodeLongArrayFromJson(String json) {
        JSONArray array = isEmpty(json) ? null : JSON.parseArray(json);
        // Null or empty text, or text that parses to null, gives an empty array rather than null.
        if (array == null) return new long[0];
        long[] out = new long[array.size()];
        for (int i = 0; i < out.length; i++) out[i] = array.getLongValue(i);
        return out;
    }
}
