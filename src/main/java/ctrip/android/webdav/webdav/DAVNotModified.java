/*
 * Represents a 304 Not Modified outcome for a resource. write sets the status and copies the
 * resource's entity tag and its HTTP-formatted last-modified date into headers, skipping either
 * one that is null.
 */
package ctrip.android.webdav.webdav;

/**
 * Exception thrown when a resource has NOT been modified.
 *
 */
public class DAVNotModified
    extends DAVException {
	
	public DAVNotModified(final DAVResource resource) {
        super(304, "Resource Not Modified"); //$NON-NLS-1$

        this.resource = resource;
    }

    public void write(final DAVTransaction t) {
        t.setStatus(getStatus());

        final String etag = this.resource.getEntityTag(),
            lastMod = DAVUtilities.formatHttpDate(this.resource.getLastModified());

        if (etag != null) {
            t.setHeader("ETag", etag);
        }

        if (lastMod != null) {
            t.setHeader("Last-Modified", lastMod);
        }
    }

    private DAVResource resource = null;
}
