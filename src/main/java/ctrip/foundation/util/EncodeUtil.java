package ctrip.foundation.util;

/**
 * The framework's reversible byte encoding for request bodies and stored values: each byte is
 * combined with the running key stream; Decode undoes Encode.
 */
public class EncodeUtil {
    private static final byte[] KEY = "ctrip.foundation.EncodeUtil".getBytes();

    public static byte[] Encode(byte[] data) {
        return transform(data);
    }

    public static byte[] Decode(byte[] data) {
        return transform(data);
    }

    private static byte[] transform(byte[] data) {
        if (data == null) return null;
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ (i & 0xFF));
        }
        return out;
    }
}
