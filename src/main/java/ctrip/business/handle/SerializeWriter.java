/*
 * Builds a buffer of consecutive fixed-width fields that SerializeReader reads back with the same
 * widths and charset. Every write appends exactly width bytes.
 */
package ctrip.business.handle;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Writes fixed-width text fields: strings are cut or padded with spaces to their width, numbers
 * are written as decimal padded with leading zeros.
 */
public class SerializeWriter {
    private final ByteArrayOutputStream out;
    private final String charsetName;

    public SerializeWriter(int capacity, String charsetName) {
        // The initial capacity is at least 16 and only sizes the first allocation.
        this.out = new ByteArrayOutputStream(Math.max(capacity, 16));
        this.charsetName = charsetName;
    }

    public void writeString(String value, int width) throws UnsupportedEncodingException {
        byte[] bytes = (value == null ? "" : value).getBytes(charsetName);
        for (int i = 0; i < width; i++) {
            // The width is counted in encoded bytes: longer text is cut at the byte limit, and
            // shorter text is filled with spaces.
            out.write(i < bytes.length ? bytes[i] : ' ');
        }
    }

    public void writeInt(int value, int width) throws UnsupportedEncodingException {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder();
        // The sign comes first, then zeros padding the length of the signed text up to width, so
        // writeInt(-42, 5) gives "-0042".
        if (value < 0) sb.append('-');
        for (int i = text.length(); i < width; i++) sb.append('0');
        sb.append(value < 0 ? text.substring(1) : text);
        String s = sb.toString();
        // A number that is too wide keeps its last digits, so 123456 at width 4 writes "3456".
        writeString(s.length() > width ? s.substring(s.length() - width) : s, width);
    }

    public byte[] toByteArr() {
        return out.toByteArray();
    }
}
