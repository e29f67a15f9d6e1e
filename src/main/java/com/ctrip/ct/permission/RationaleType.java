/*
 * Permission groups used as rationale labels, each with an upper-case keyword and a Chinese
 * description. toString returns the description when Config.CURRENT_LANGUAGE is "chs" or "cht",
 * and the keyword otherwise.
 */
package com.ctrip.ct.permission;

import com.ctrip.ct.corpfoundation.base.Config;

public enum RationaleType {

    CALENDAR("CALENDAR", "日历"),
    CAMERA("CAMERA", "相机"),
    CONTACTS("CONTACTS", "联系人"),
    LOCATION("LOCATION", "定位"),
    MICROPHONE("AUDIO", "麦克风"),
    PHONE("PHONE", "电话"),
    /**
     * Same keyword and description as PHONE, so both print identically.
     */
    CALL("PHONE", "电话"),
    SENSORS("SENSORS", "传感器"),
    SMS("SMS", "短信"),
    STORAGE("STORAGE", "数据存储"),
    WINDOW("WINDOW", "悬浮窗"),
    ;

    private String keyword;
    private String description;

    RationaleType(String keyword, String description) {
        this.keyword = keyword;
        this.description = description;
    }

    @Override
    public String toString() {
        if (Config.CURRENT_LANGUAGE.equals("chs") || Config.CURRENT_LANGUAGE.equals("cht")) {
            return description;
        } else return keyword;
    }
}
