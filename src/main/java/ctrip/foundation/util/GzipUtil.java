/*
 * Compresses byte arrays to GZIP in memory and back. The two-argument compress writes the head and
 * then the body into one stream, so uncompress returns them joined with no boundary, and the
 * caller has to know the head length to split them.
 */
package ctrip.foundation.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP of SOTP frames: the head and the body are compressed as one stream.
 */
public class GzipUtil {

    public static byte[] compress(byte[] data) throws IOException {
        return compress(null, data);
    }

    public static byte[] compress(byte[] head, byte[] body) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bos);
        if (head != null) gz.write(head);
        if (body != null) gz.write(body);
        // Closing finishes the deflater and writes the GZIP trailer; reading bos before this would
        // give incomplete data.
        gz.close();
        return bos.toByteArray();
    }

    public static byte[] uncompress(byte[] data) throws IOException {
        // Null input gives null; input that is not GZIP makes the constructor throw IOException.
        if (data == null) return null;
        GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = gz.read(buf)) != -1) bos.write(buf, 0, n);
        } finally {
            gz.close();
        }
        return bos.toByteArray();
    }
}
