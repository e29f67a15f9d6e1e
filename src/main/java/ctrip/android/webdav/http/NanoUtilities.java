/*
 * Builds NanoHTTPD responses from a stream or a string. The chunked form passes -1 as the length,
 * which NanoHTTPD treats as an unknown size. The string forms encode the text to UTF-8 and use the
 * byte count as the length, and the one-argument form wraps HTML text in a 200 OK response.
 */
package ctrip.android.webdav.http;

import ctrip.foundation.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class NanoUtilities {
	private static final String TAG = "NanoUtilities";
    public static NanoHTTPD.Response newChunkedResponse(NanoHTTPD.Response.IStatus status, String mimeType, InputStream data) {
        return new NanoHTTPD.Response(status, mimeType, data, -1);
    }

    public static NanoHTTPD.Response newFixedLengthResponse(NanoHTTPD.Response.IStatus status, String mimeType, InputStream data, long totalBytes) {
        return new NanoHTTPD.Response(status, mimeType, data, totalBytes);
    }

    public static NanoHTTPD.Response newFixedLengthResponse(NanoHTTPD.Response.IStatus status, String mimeType, String txt) {
        // A null body becomes an empty stream of length 0.
        if (txt == null) {
            return newFixedLengthResponse(status, mimeType, new ByteArrayInputStream(new byte[0]), 0);
        } else {
            byte[] bytes;
            try {
                bytes = txt.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
            	LogUtil.e(TAG, "encoding problem, responding nothing", e);
                bytes = new byte[0];
            }
            // The length is counted in bytes, not chars: "é" is 1 char but 2 UTF-8 bytes.
            return newFixedLengthResponse(status, mimeType, new ByteArrayInputStream(bytes), bytes.length);
        }
    }

    /**
     * Create a text response with known length.
     */
    public static NanoHTTPD.Response newFixedLengthResponse(String msg) {
        return newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", msg);
    }
}
