/*
 * Wraps one NanoHTTPD session for a WebDAV handler. It reads the method, the headers, the depth
 * and the request path mapped under the served folder, and it collects the status, headers and
 * body of the reply. The request body can be read only once: readBody marks it consumed, and later
 * calls return zero. toResponse must come last, because it drains any unread body and then turns
 * the collected status, type, body and headers into a fixed-length response.
 */
package ctrip.android.webdav.webdav;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import ctrip.android.webdav.http.NanoHTTPD;
import ctrip.android.webdav.http.NanoUtilities;

/**
 * One request to the WebDAV server and the response being built for it.
 */
public class DAVTransaction {

    private final NanoHTTPD.IHTTPSession session;
    private final File root;
    /**
     * With these defaults, a handler that sets nothing, as OPTIONS does, gets an empty 200
     * text/plain reply.
     */
    private int status = 200;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String contentType = "text/plain";
    private InputStream body = new ByteArrayInputStream(new byte[0]);
    private long length = 0;
    private boolean bodyRead;

    DAVTransaction(NanoHTTPD.IHTTPSession session, File root) {
        this.session = session;
        this.root = root;
    }

    public String getMethod() {
        return session.getMethod() == null ? "" : session.getMethod().name();
    }

    public String getHeader(String name) {
        // The name is lowered before the lookup, so "Depth" and "depth" find the same value.
        return session.getHeaders().get(name.toLowerCase(Locale.US));
    }

    /** PROPFIND depth: 0 for the resource alone, otherwise the resource and its children. */
    public int getDepth() {
        // Any Depth other than "0" counts as 1, including a missing header or "infinity".
        return "0".equals(getHeader("Depth")) ? 0 : 1;
    }

    /** The file the request path names under the root; a path leading out of the root is refused. */
    public DAVResource getResource() {
        StringBuilder path = new StringBuilder();
        for (String segment : session.getUri().split("/")) {
            // Empty and "." segments are dropped, so "//a/./b" becomes "/a/b".
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            // A ".." segment is refused instead of resolved, so the mapped path stays under the
            // root.
            if (segment.equals("..")) {
                throw new DAVException(403, "Path outside the served folder");
            }
            path.append('/').append(segment);
        }
        String relative = path.length() == 0 ? "/" : path.toString();
        return new DAVResource(new File(root, relative), relative);
    }

    private long requestLength() {
        String value = getHeader("Content-Length");
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new DAVException(400, "Bad Content-Length");
        }
    }

    /** Copies the request body to out (null drops it); returns its length. */
    public long readBody(OutputStream out) throws IOException {
        // After the first call the body counts as consumed, so a second call neither reads nor
        // waits on the stream and returns 0.
        long left = bodyRead ? 0 : requestLength();
        bodyRead = true;
        long total = left;
        InputStream in = session.getInputStream();
        byte[] buffer = new byte[8192];
        while (left > 0) {
            // Each read asks for no more than the declared bytes still left, so it never reads
            // past this request's body.
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            // A stream that ends before Content-Length bytes have arrived is reported as an
            // IOException.
            if (read == -1) {
                throw new IOException("Request body ended early");
            }
            if (out != null) {
                out.write(buffer, 0, read);
            }
            left -= read;
        }
        return total;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBody(String text, String contentType) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        setBody(new ByteArrayInputStream(bytes), bytes.length, contentType);
    }

    public void setBody(InputStream data, long length, String contentType) {
        this.body = data;
        this.length = length;
        this.contentType = contentType;
    }

    NanoHTTPD.Response toResponse() throws IOException {
        // a body the handler left unread would be taken for the next request on the connection
        readBody(null);
        // A status that NanoHTTPD does not know is sent as 500.
        NanoHTTPD.Response.IStatus code = NanoHTTPD.Response.Status.lookup(status);
        if (code == null) {
            code = NanoHTTPD.Response.Status.INTERNAL_ERROR;
        }
        NanoHTTPD.Response response = NanoUtilities.newFixedLengthResponse(code, contentType, body, length);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            response.addHeader(header.getKey(), header.getValue());
        }
        return response;
    }
}
