package ctrip.business.comm;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads SOTP answers from a socket: an 8-character decimal length, then that many bytes.
 */
public class CommUtil {
    public static final int LENGTH_WIDTH = 8;

    public static int readLength(InputStream in) throws IOException {
        byte[] b = readData(in, LENGTH_WIDTH, LENGTH_WIDTH);
        String text = new String(b, "ASCII").trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IOException("bad frame length: " + text);
        }
    }

    /** Exactly length bytes, read in chunks of at most bufferSize; EOFException when the stream ends first. */
    public static byte[] readData(InputStream in, int length, int bufferSize) throws IOException {
        if (length < 0) throw new IOException("bad frame length: " + length);
        ByteArrayOutputStream out = new ByteArrayOutputStream(length);
        byte[] buf = new byte[Math.max(1, bufferSize)];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) throw new EOFException("stream ended " + remaining + " bytes early");
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
