/*
 * Describes the content of one frame: a site string, a JsonObject of data and a string of injected
 * site data. It is Serializable, but data is transient. After Java serialization, data comes back
 * null while site and injectSiteData survive.
 */
package com.ctrip.ct.leoma.model;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class FrameInfo implements Serializable {
    /**
     * Starts as "" and not null, so getSite() returns a non-null string unless setSite(null) was
     * called.
     */
    private String site = "";
    private transient JsonObject data;
    //注入的站点对应的data参数
    private String injectSiteData;

    public JsonObject getData() {
        return data;
    }

    public String getInjectSiteData() {
        return injectSiteData;
    }

    public String getSite() {
        return site;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public void setInjectSiteData(String injectSiteData) {
        this.injectSiteData = injectSiteData;
    }

    public void setSite(String site) {
        this.site = site;
    }

    @Override
    public String toString() {
        return "FrameInfo{" +
                "site='" + site + '\'' +
                ", data=" + data +
                ", injectSiteData='" + injectSiteData + '\'' +
                '}';
    }
}
