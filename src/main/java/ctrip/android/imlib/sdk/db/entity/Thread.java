/*
 * Holds one thread's subject, three link Strings and an extend String, keyed by a String threadID
 * and a nullable Long id. Every field is a reference type, so each one is null until it is set.
 */
package ctrip.android.imlib.sdk.db.entity;

/** A row of the THREAD table (greenDAO entity; ThreadDao maps it). */
public class Thread {
    private Long id;
    private String threadID;
    private String subject;
    private String nativeLink;
    private String hybirdLink;
    private String h5Link;
    private String extend;

    /**
     * Leaves all seven fields null.
     */
    public Thread() {
    }

    /**
     * Six String arguments follow id in field order. Swapping any two of them, such as two of the
     * links, compiles but stores each value in the wrong field.
     */
    public Thread(Long id, String threadID, String subject, String nativeLink, String hybirdLink, String h5Link, String extend) {
        this.id = id;
        this.threadID = threadID;
        this.subject = subject;
        this.nativeLink = nativeLink;
        this.hybirdLink = hybirdLink;
        this.h5Link = h5Link;
        this.extend = extend;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThreadID() {
        return threadID;
    }

    public void setThreadID(String threadID) {
        this.threadID = threadID;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNativeLink() {
        return nativeLink;
    }

    public void setNativeLink(String nativeLink) {
        this.nativeLink = nativeLink;
    }

    public String getHybirdLink() {
        return hybirdLink;
    }

    public void setHybirdLink(String hybirdLink) {
        this.hybirdLink = hybirdLink;
    }

    public String getH5Link() {
        return h5Link;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
