/*
 * Pairs a file under the served folder with its path from that root. Everything WebDAV reports
 * about the resource is read from the file system on each call, so the values follow changes on
 * disk. getParent and getChildren build new resources by cutting or extending the path alongside
 * the matching File.
 */
package ctrip.android.webdav.webdav;

import java.io.File;
import java.util.Date;

import ctrip.android.webdav.http.NanoHTTPD;

/**
 * A file or folder under the server's root, named by its path from the root ("/files/a.txt").
 */
public class DAVResource {

    private final File file;
    private final String path;

    DAVResource(File file, String path) {
        this.file = file;
        this.path = path;
    }

    public File getFile() {
        return file;
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isCollection() {
        return file.isDirectory();
    }

    public String getPath() {
        return path;
    }

    /** The encoded path, a folder's ending with "/". */
    public String getHref() {
        String href = DAVUtilities.encodePath(path);
        // For example, a folder at "/files" gives "/files/", and a file at "/a b.txt" gives
        // "/a%20b.txt".
        return isCollection() && !href.endsWith("/") ? href + "/" : href;
    }

    public String getDisplayName() {
        return file.getName();
    }

    public long getContentLength() {
        return file.length();
    }

    public String getContentType() {
        return isCollection() ? null : NanoHTTPD.getMimeTypeForFile(file.getName());
    }

    public Date getLastModified() {
        return file.exists() ? new Date(file.lastModified()) : null;
    }

    /** A file's tag changes with its length and time; folders have none. */
    public String getEntityTag() {
        if (!file.isFile()) {
            return null;
        }
        // For example, a 10-byte file last changed at 4096 ms gives "a-1000" inside double quotes,
        // which is the quoted form HTTP entity tags use.
        return "\"" + Long.toHexString(file.length()) + "-" + Long.toHexString(file.lastModified()) + "\"";
    }

    public DAVResource getParent() {
        // The search starts before the last character, so a trailing slash is skipped.
        // "/files/a.txt" gives "/files", "/files/" gives "/", and "/a.txt" or "/" give "/".
        int slash = path.lastIndexOf('/', path.length() - 2);
        return new DAVResource(file.getParentFile(), slash <= 0 ? "/" : path.substring(0, slash));
    }

    public DAVResource[] getChildren() {
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or an unreadable folder, and that becomes an
        // empty array.
        if (files == null) {
            return new DAVResource[0];
        }
        String base = path.endsWith("/") ? path : path + "/";
        DAVResource[] children = new DAVResource[files.length];
        for (int i = 0; i < files.length; i++) {
            children[i] = new DAVResource(files[i], base + files[i].getName());
        }
        return children;
    }
}
