/*
 * Describes one site entry: a manifest, version, remote and local site strings, an integer
 * priority, a placeholder and a site name. It is a plain getter and setter holder with no checks,
 * so any String may be null. Priority stays 0 until it is set.
 */
package com.ctrip.ct.leoma.model;

public class CorpSite {

    private String manifest;
    private String version;
    private String remoteSite;
    private String site;
    /**
     * Defaults to 0; this class applies no ordering by priority.
     */
    private int priority;
    private String placeHolder;
    private String siteName;

    public String getManifest() {
        return manifest;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public int getPriority() {
        return priority;
    }

    public String getRemoteSite() {
        return remoteSite;
    }

    public String getSite() {
        return site;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getVersion() {
        return version;
    }

    public void setManifest(String manifest) {
        this.manifest = manifest;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRemoteSite(String remoteSite) {
        this.remoteSite = remoteSite;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Lists all seven fields, with strings in quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "CorpSite{" +
                "manifest='" + manifest + '\'' +
                ", version='" + version + '\'' +
                ", remoteSite='" + remoteSite + '\'' +
                ", site='" + site + '\'' +
                ", priority=" + priority +
                ", placeHolder='" + placeHolder + '\'' +
                ", siteName='" + siteName + '\'' +
                '}';
    }
}
