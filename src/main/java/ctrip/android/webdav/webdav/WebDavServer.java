/*
 * Serves one folder over WebDAV class 1, answering OPTIONS, GET, HEAD, PUT, DELETE, MKCOL and
 * PROPFIND. Each request becomes a DAVTransaction, and handle passes it to the method's handler.
 * The handler maps the path under the root and fills in the status, headers and body, or throws
 * DAVException to report an HTTP error. serve turns those exceptions and I/O failures into error
 * replies and then builds the response from the transaction.
 */
package ctrip.android.webdav.webdav;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import ctrip.android.webdav.http.NanoHTTPD;
import ctrip.android.webdav.http.NanoUtilities;
import ctrip.foundation.util.LogUtil;

/**
 * The debug WebDAV server: serves the folder it is given (the app's data folder) on ip:port, for
 * browsing, downloading and uploading the app's files from a computer.
 */
public class WebDavServer extends NanoHTTPD {
    private static final String TAG = "WebDavServer";
    private static final String ALLOW = "OPTIONS, GET, HEAD, PUT, DELETE, MKCOL, PROPFIND";

    private final File root;

    public WebDavServer(String ip, int port, File root) {
        super(ip, port);
        this.root = root;
    }

    public void startServer() throws IOException {
        // Listens on the ip and port given to the constructor; an IOException from binding reaches
        // the caller.
        start();
    }

    @Override
    public Response serve(IHTTPSession session) {
        DAVTransaction t = new DAVTransaction(session, root);
        try {
            // The inner try writes a handler's failure into the same transaction, so headers it
            // set earlier, such as Allow for 405, still go out.
            try {
                handle(t);
            } catch (DAVException e) {
                e.write(t);
            } catch (IOException e) {
                LogUtil.e(TAG, "serve " + session.getUri(), e);
                // String.valueOf turns a null message into the text "null".
                new DAVException(500, String.valueOf(e.getMessage())).write(t);
            }
            return t.toResponse();
        } catch (IOException e) {
            LogUtil.e(TAG, "request body of " + session.getUri(), e);
            return NanoUtilities.newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "Bad request body");
        }
    }

    private void handle(DAVTransaction t) throws IOException {
        switch (t.getMethod()) {
            case "OPTIONS":
                // "1" declares WebDAV class 1 only, which has no locking.
                t.setHeader("DAV", "1");
                t.setHeader("Allow", ALLOW);
                break;
            case "GET":
            case "HEAD":
                // NanoHTTPD sends no body for HEAD
                get(t);
                break;
            case "PUT":
                put(t);
                break;
            case "DELETE":
                delete(t);
                break;
            case "MKCOL":
                mkcol(t);
                break;
            case "PROPFIND":
                propfind(t);
                break;
            default:
                t.setHeader("Allow", ALLOW);
                // Any other method, including an empty one, gets 405 with the Allow list.
                throw new DAVException(405, "Method Not Allowed");
        }
    }

    /**
     * Used by GET, DELETE and PROPFIND: it maps the path and answers 404 when nothing is there.
     */
    private static DAVResource existing(DAVTransaction t) {
        DAVResource resource = t.getResource();
        if (!resource.exists()) {
            throw new DAVException(404, "Not Found");
        }
        return resource;
    }

    private void get(DAVTransaction t) throws IOException {
        DAVResource resource = existing(t);
        if (resource.isCollection()) {
            // A folder gets an HTML list of links to its children, not a WebDAV listing.
            StringBuilder html = new StringBuilder("<html><body><ul>");
            for (DAVResource child : resource.getChildren()) {
                html.append("<li><a href=\"").append(child.getHref()).append("\">")
                        .append(DAVUtilities.escapeXml(child.getDisplayName())).append("</a></li>");
            }
            t.setBody(html.append("</ul></body></html>").toString(), "text/html; charset=utf-8");
            return;
        }
        String etag = resource.getEntityTag();
        String ifNoneMatch = t.getHeader("If-None-Match");
        Date since = DAVUtilities.parseHttpDate(t.getHeader("If-Modified-Since"));
        // HTTP dates have whole seconds
        if ((ifNoneMatch != null && ifNoneMatch.equals(etag))
                || (ifNoneMatch == null && since != null && resource.getLastModified().getTime() / 1000 <= since.getTime() / 1000)) {
            // If-None-Match takes priority, and the date is checked only when no tag was sent. For
            // example, a file changed at 1500 ms with If-Modified-Since at 1000 ms compares 1 to 1
            // second and counts as unchanged.
            throw new DAVNotModified(resource);
        }
        t.setHeader("ETag", etag);
        t.setHeader("Last-Modified", DAVUtilities.formatHttpDate(resource.getLastModified()));
        // The open file stream becomes the body, sized by the file length read at this point.
        t.setBody(new FileInputStream(resource.getFile()), resource.getContentLength(), resource.getContentType());
    }

    private void put(DAVTransaction t) throws IOException {
        DAVResource resource = t.getResource();
        if (resource.isCollection()) {
            throw new DAVException(405, "A folder cannot be written");
        }
        // PUT creates no missing folders: the parent must already be a folder, otherwise the reply
        // is 409.
        if (!resource.getParent().isCollection()) {
            throw new DAVException(409, "Parent folder missing");
        }
        // This is taken before the file is opened, because opening it creates it. It picks 201 for
        // a new file and 204 for a replaced one.
        boolean created = !resource.exists();
        // try-with-resources closes the file even when the body ends early.
        try (OutputStream out = new FileOutputStream(resource.getFile())) {
            t.readBody(out);
        }
        t.setStatus(created ? 201 : 204);
    }

    private void delete(DAVTransaction t) {
        DAVResource resource = existing(t);
        // The root path is refused, so a DELETE of "/" cannot empty the served folder.
        if ("/".equals(resource.getPath())) {
            throw new DAVException(403, "The served folder cannot be deleted");
        }
        if (!deleteTree(resource.getFile())) {
            throw new DAVException(500, "Not deleted");
        }
        t.setStatus(204);
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty folder. Only the top
     * deletion's result is returned, so a failure deeper down shows up as the top folder not being
     * deleted.
     */
    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    private void mkcol(DAVTransaction t) throws IOException {
        DAVResource resource = t.getResource();
        if (resource.exists()) {
            throw new DAVException(405, "Already exists");
        }
        // Reading here both checks for a body and consumes it; any bytes at all give 415.
        if (t.readBody(null) > 0) {
            throw new DAVException(415, "MKCOL takes no body");
        }
        if (!resource.getParent().isCollection()) {
            throw new DAVException(409, "Parent folder missing");
        }
        // mkdir makes one level only, which matches the earlier 409 check for a missing parent.
        if (!resource.getFile().mkdir()) {
            throw new DAVException(500, "Folder not made");
        }
        t.setStatus(201);
    }

    /** Answers every property it knows (as for allprop), of the resource and, at depth 1, its children. */
    private void propfind(DAVTransaction t) throws IOException {
        DAVResource resource = existing(t);
        // The request body is read and dropped, so a list of wanted properties in it is ignored.
        t.readBody(null);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">\n");
        appendResponse(xml, resource);
        // Depth 0 lists only the resource itself, and a file has no children even at depth 1.
        if (t.getDepth() > 0 && resource.isCollection()) {
            for (DAVResource child : resource.getChildren()) {
                appendResponse(xml, child);
            }
        }
        xml.append("</D:multistatus>\n");
        // 207 Multi-Status is the PROPFIND success code, with one response element per resource.
        t.setStatus(207);
        t.setBody(xml.toString(), "application/xml; charset=utf-8");
    }

    /**
     * Writes one response element per resource. A file also gets its length, type and entity tag,
     * and a folder is marked as a collection. Text values pass through escapeXml.
     */
    private static void appendResponse(StringBuilder xml, DAVResource resource) {
        xml.append("<D:response><D:href>").append(DAVUtilities.escapeXml(resource.getHref())).append("</D:href>")
                .append("<D:propstat><D:prop>")
                .append("<D:displayname>").append(DAVUtilities.escapeXml(resource.getDisplayName())).append("</D:displayname>")
                .append("<D:getlastmodified>").append(DAVUtilities.formatHttpDate(resource.getLastModified())).append("</D:getlastmodified>");
        if (resource.isCollection()) {
            xml.append("<D:resourcetype><D:collection/></D:resourcetype>");
        } else {
            xml.append("<D:resourcetype/>")
                    .append("<D:getcontentlength>").append(resource.getContentLength()).append("</D:getcontentlength>")
                    .append("<D:getcontenttype>").append(DAVUtilities.escapeXml(resource.getContentType())).append("</D:getcontenttype>")
                    .append("<D:getetag>").append(DAVUtilities.escapeXml(resource.getEntityTag())).append("</D:getetag>");
        }
        xml.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n");
    }
}
