/*
 * Plain data holder for one translation row. MultiLanguageDao fills it from a cursor through the
 * five-argument constructor or the setters, and reads it back through the getters when binding
 * statements.
 */
package com.ctrip.ibu.localization.shark.dao.shark;

/**
 * One translation row of the Shark store: a key's value in one language (Shark form, e.g. "en-US") for one app id.
 */
public class MultiLanguage {
    /**
     * Null until the row is stored. MultiLanguageDao copies the new row id here after an insert,
     * and it treats a null id as an entity with no key.
     */
    private Long id;
    private String key;
    private String language;
    private String value;
    /**
     * A primitive, so it is never null and reads as 0 when unset. It maps to the NOT NULL appid
     * column.
     */
    private long sharkApplicationId;

    public MultiLanguage() {
    }

    public MultiLanguage(Long id, String key, String language, String value, long sharkApplicationId) {
        this.id = id;
        this.key = key;
        this.language = language;
        this.value = value;
        this.sharkApplicationId = sharkApplicationId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getSharkApplicationId() {
        return sharkApplicationId;
    }

    public void setSharkApplicationId(long sharkApplicationId) {
        this.sharkApplicationId = sharkApplicationId;
    }
}
