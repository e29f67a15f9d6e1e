/*
 * Plain holder for one recorded use of a key in a locale of an app, read and written by
 * SharkUsageDao.
 */
package com.ctrip.ibu.localization.shark.dao.usage;

/**
 * One use of a Shark key, kept until it has been reported.
 */
public class SharkUsage {
    private Long id;
    private String appId;
    private String locale;
    private String key;
    /**
     * Stored as 1 or 0 in IS_RECENTLY_SENDED. It is false on a new object, including one built
     * with the three-argument constructor.
     */
    private boolean isRecentlySended;

    public SharkUsage() {
    }

    /**
     * Leaves id null, so inserting the object lets SQLite assign the row id, and leaves
     * isRecentlySended false.
     */
    public SharkUsage(String appId, String locale, String key) {
        this.appId = appId;
        this.locale = locale;
        this.key = key;
    }

    /**
     * Used by SharkUsageDao.readEntity, with the columns in table order.
     */
    public SharkUsage(Long id, String appId, String locale, String key, boolean isRecentlySended) {
        this.id = id;
        this.appId = appId;
        this.locale = locale;
        this.key = key;
        this.isRecentlySended = isRecentlySended;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean getIsRecentlySended() {
        return isRecentlySended;
    }

    public void setIsRecentlySended(boolean isRecentlySended) {
        this.isRecentlySended = isRecentlySended;
    }
}
