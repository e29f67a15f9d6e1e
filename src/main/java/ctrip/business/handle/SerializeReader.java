/*
 * Reads consecutive fixed-width text fields out of a byte array. A position cursor advances with
 * every read, each field is decoded in the given charset and trimmed, and readInt parses the
 * result.
 */
package ctrip.business.handle;

import java.io.UnsupportedEncodingException;

/**
 * Reads the fixed-width text fields SerializeWriter writes. Reading past the end gives "" or 0.
 */
public class SerializeReader {
    private final byte[] data;
    private final String charsetName;
    private int position;

    public SerializeReader(byte[] data, String charsetName) {
        this.data = data == null ? new byte[0] : data;
        this.charsetName = charsetName;
    }

    public String readString(int width) {
        // The width is clamped to the bytes left, so asking for 10 with 4 left reads 4, and at the
        // end it reads nothing and returns "".
        int n = Math.max(0, Math.min(width, data.length - position));
        String s;
        try {
            s = new String(data, position, n, charsetName);
        } catch (UnsupportedEncodingException e) {
            // When the charset name is unknown, the platform default charset decodes the field.
            s = new String(data, position, n);
        }
        position += n;
        return s.trim();
    }

    public int readInt(int width) {
        String s = readString(width);
        try {
            // A blank or non-numeric field reads as 0.
            return s.length() == 0 ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
