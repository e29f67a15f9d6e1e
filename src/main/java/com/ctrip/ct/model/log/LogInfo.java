/*
 * Holds one log record and its title helpers, serialized by Gson for upload. Annotated fields go
 * out under the short keys tag1 to tag5 and PgId, while unannotated ones keep their field names.
 * The nested enums turn a level into its numeric id and a type into a display name when converted
 * to strings. LocationLogInfo relies on level, tag type, title and valueWithoutTimeStamp to spot
 * repeated messages.
 */
package com.ctrip.ct.model.log;

import com.google.gson.annotations.SerializedName;

public class LogInfo {
    public static String getTitleForLeoma(String str) {
        return "Corp_" + str;
    }

    public static String getTitleForHttp() {
        return "Corp_Http";
    }

    /**
     * A null throwable yields the generic title; otherwise the simple class name is appended, e.g.
     * an IllegalStateException gives "Corp_IllegalStateException".
     */
    public static String getTitleForException(Throwable throwable) {
        if (throwable == null) {
            return "Corp_Exception";
        }
        return "Corp_" + throwable.getClass().getSimpleName();
    }

    public enum Level {
        DEBUG("DEBUG", 0), INFO("INFO", 1), WARNING("WARNING", 2), ERROR("ERROR", 3), FATAL("FATAL", 4);

        Level(String name, int index) {
            this.name = name;
            this.id = index;
        }

        private String name;
        private int id;

        /**
         * Returns the numeric id, not the name, e.g. ERROR becomes "3" and DEBUG "0".
         */
        @Override
        public String toString() {
            return id + "";
        }
    }

    public enum Type {
        LEOMA("Leoma"), HTTP("Http"), EXCEPTION("Exception");

        Type(String name) {
            this.name = name;
        }

        private String name;

        @Override
        public String toString() {
            return name;
        }
    }

    private String level;

    @SerializedName("tag1")
    private String tag_platform; // platform

    private String tag_session; // sessionId

    @SerializedName("tag2")
    private String tag_type;

    @SerializedName("tag3")
    private String tag_device; // device

    /**
     * Key numbers do not follow declaration order: cid is tag5 and tag_v below is tag4.
     */
    @SerializedName("tag5")
    private String tag_cid; // cid

    @SerializedName("tag4")
    private String tag_v;

    @SerializedName("PgId")
    private String title;

    private String value;

    /**
     * Copy of value without its timestamp, used for comparing consecutive records.
     */
    private String valueWithoutTimeStamp;

    public String getLevel() {
        return level;
    }

    public String getTag_cid() {
        return tag_cid;
    }

    public String getTag_device() {
        return tag_device;
    }

    public String getTag_platform() {
        return tag_platform;
    }

    public String getTag_session() {
        return tag_session;
    }

    public String getTag_type() {
        return tag_type;
    }

    public String getTag_v() {
        return tag_v;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getValueWithoutTimeStamp() { return valueWithoutTimeStamp;}

    public void setLevel(String level) {
        this.level = level;
    }

    public void setTag_cid(String tag_cid) {
        this.tag_cid = tag_cid;
    }

    public void setTag_device(String tag_device) {
        this.tag_device = tag_device;
    }

    public void setTag_platform(String tag_platform) {
        this.tag_platform = tag_platform;
    }

    public void setTag_session(String tag_session) {
        this.tag_session = tag_session;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public void setTag_v(String tag_v) {
        this.tag_v = tag_v;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueWithoutTimeStamp(String valWithoutTimeStamp) { this.valueWithoutTimeStamp = valWithoutTimeStamp;}

    /**
     * Joins the six tag fields in a fixed order, platform, session, type, device, v, cid, with
     * nulls printed as "null"; title and value are left out.
     */
    @Override
    public String toString() {
        return tag_platform + "," + tag_session + "," + tag_type + "," + tag_device + "," + tag_v + "," + tag_cid;
    }
}
