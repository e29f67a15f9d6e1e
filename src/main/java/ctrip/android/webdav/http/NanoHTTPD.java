package ctrip.android.webdav.http;

import java.io.InputStream;

/**
 * The HTTP server under the WebDAV server. The served NanoHTTPD (fi.iki.elonen) does the HTTP work;
 * this class gives it the name and the Response constructor that NanoUtilities and the WebDAV
 * classes use.
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

    public NanoHTTPD(String hostname, int port) {
        super(hostname, port);
    }

    public static class Response extends fi.iki.elonen.NanoHTTPD.Response {
        /** totalBytes -1: the data is sent chunked. */
        public Response(IStatus status, String mimeType, InputStream data, long totalBytes) {
            super(status, mimeType, data, totalBytes);
        }
    }
}
