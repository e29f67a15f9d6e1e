/*
 * Plain holder for one locale's last stored update version, mapped by ModuleUpdateDao in the Shark
 * store session.
 */
package com.ctrip.ibu.localization.site.model;

/**
 * The actionVersion of the last translation update stored for one locale (Shark form).
 */
public class ModuleUpdate {
    /**
     * Null until the row has been stored.
     */
    private Long id;
    private String localeName;
    /**
     * Held as a String, so any parsing into a number is left to the caller.
     */
    private String localeVersion;

    public ModuleUpdate() {
    }

    public ModuleUpdate(Long id, String localeName, String localeVersion) {
        this.id = id;
        this.localeName = localeName;
        this.localeVersion = localeVersion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLocaleName() {
        return localeName;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }

    public String getLocaleVersion() {
        return localeVersion;
    }

    public void setLocaleVersion(String localeVersion) {
        this.localeVersion = localeVersion;
    }
}
