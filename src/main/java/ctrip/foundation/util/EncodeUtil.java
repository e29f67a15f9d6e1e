package ctrip.foundation.util;

import android.content.Context;

import java.security.SecureRandom;

/**
 * The app's symmetric byte encoding for SOTP bodies and stored values (Encode and Decode are
 * inverse), and the generator of locally made client ids.
 */
public class EncodeUtil {
    private static final byte[] KEY = "CtripEncodeUtilKey-v1".getBytes();
    private static boolean debug;
    private static Context context;

    public static void setInfo(boolean isDebug, Context ctx) {
        debug = isDebug;
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static byte[] Encode(byte[] data) {
        return transform(data);
    }

    public static byte[] Decode(byte[] data) {
        return transform(data);
    }

    /** Each byte is XORed with the key stream, rolled by its position, so the two directions agree. */
    private static byte[] transform(byte[] data) {
        if (data == null) return null;
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ (i & 0xFF));
        }
        return out;
    }

    /** A new 20-digit client id. */
    public static String GenCode() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(20);
        sb.append(1 + random.nextInt(9));
        while (sb.length() < 20) sb.append(random.nextInt(10));
        return sb.toString();
    }
}
