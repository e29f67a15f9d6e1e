/*
 * Stateless static helpers: dp/px conversion using the density of the shared application context,
 * MD5 hex digests, percent-encoding of non-ASCII characters, and formatting of epoch milliseconds.
 */
package com.ctrip.ct.corpfoundation.utils;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unit, text and date conversions.
 */
public class ConvertUtils {

    public static int dipToPx(float dip) {
        float density = CorpContextHolder.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive input to the nearest pixel: 3 dip at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dip * density + 0.5f);
    }

    public static int pxToDip(float px) {
        float density = CorpContextHolder.getContext().getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /** Upper-case hex MD5 of the UTF-8 text. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes as two hex digits, so the 16-byte digest
                // always gives 32 characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Percent-encodes (UTF-8) every character outside ASCII, leaving the URL's own characters as
     * they are.
     */
    public static String toUtf8String(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // ASCII passes through untouched, including space, '?', '&' and '%', so an already
            // built URL keeps its structure.
            if (c < 128) {
                out.append(c);
            } else {
                // A surrogate pair is encoded as one code point, so an emoji becomes a single
                // four-byte sequence; 'é' alone becomes %C3%A9.
                int end = Character.isHighSurrogate(c) && i + 1 < text.length()
                        && Character.isLowSurrogate(text.charAt(i + 1)) ? i + 2 : i + 1;
                try {
                    out.append(URLEncoder.encode(text.substring(i, end), "UTF-8"));
                    // Skips the low surrogate that was already encoded; the loop's i++ then moves
                    // past it.
                    i = end - 1;
                } catch (UnsupportedEncodingException e) {
                    out.append(c);
                }
            }
        }
        return out.toString();
    }

    public static String toDateString(long millis, String pattern) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // digits and month names independent of the device locale.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
