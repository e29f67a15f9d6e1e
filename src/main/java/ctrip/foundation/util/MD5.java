/*
 * Hashes the UTF-8 bytes of text through StringUtil.getMD5 and returns null for null text.
 */
package ctrip.foundation.util;

import java.io.UnsupportedEncodingException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5 {
    public static String hex(String text) {
        if (text == null) return null;
        try {
            return StringUtil.getMD5(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this only rethrows as unchecked.
            throw new IllegalStateException(e);
        }
    }
}
