/*
 * Builds a key=value&... string from an ordered map, hashes text with MD5, and renders the 16-byte
 * digest as lowercase hex or as Base64. The output of appendString can go straight to getMD5 or
 * encodeMD5ANDBase64, and both hash the UTF-8 bytes of their input.
 */
package ctrip.android.view.slideviewlib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MD5Util {

    private static final String ALGORITHM = "MD5";
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * Joins entries in the map's insertion order without escaping, so {a=1, b=2} gives "a=1&b=2".
     * A null value is appended as "null", and a null map gives an empty string.
     */
    public static String appendString(LinkedHashMap<String, String> fieldList) {
        if (fieldList == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = fieldList.entrySet();
        for (Map.Entry<String, String> item : entrySet) {
            sb.append(item.getKey() + "=" + item.getValue() + "&");
        }
        // drop the trailing "&"; an empty map gives an empty string
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";

    }


    private static String convertByteArrayToHexString(byte[] arrayBytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte arrayByte : arrayBytes) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair. Byte
            // 0x0A gives 266, then "10a", then "0a"; byte -1 gives 511, then "1ff", then "ff".
            stringBuilder.append(Integer.toString((arrayByte & 0xff) + 0x100, 16)
                    .substring(1));
        }
        return stringBuilder.toString();
    }


    /**
     * Gives the same lowercase two-digit output as convertByteArrayToHexString, but by looking up
     * the high and low nibble of each byte in HEX_DIGITS.
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Returns 32 lowercase hex chars, the 16-byte MD5 digest of the data's UTF-8 bytes.
     */
    public static String getMD5(String data) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        MessageDigest md5 = MessageDigest.getInstance(ALGORITHM);
        StringBuilder stringBuilder = new StringBuilder();
        byte[] arrayBytes = md5.digest(data.getBytes("UTF-8"));
        stringBuilder.append(convertByteArrayToHexString(arrayBytes));

        return stringBuilder.toString();
    }


    /**
     * Null input returns null. Otherwise the 16-byte digest becomes 24 Base64 chars ending in
     * "==", and NO_WRAP keeps them on one line.
     */
    public static String encodeMD5ANDBase64(String data) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String encoded = null;
        if (data != null) {
            MessageDigest messageDigest1 = MessageDigest.getInstance(ALGORITHM);
            messageDigest1.update(data.getBytes("utf-8"));
            encoded = Base64.encodeToString(messageDigest1.digest(), Base64.NO_WRAP);
        }

        return encoded;

    }
}
