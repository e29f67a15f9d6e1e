/*
 * Gson-mapped wrapper for a site configuration response: it holds a configSignMD5 string, an
 * isForceFlush flag stored as int and the SiteModel payload, and only the payload has a getter.
 */
package com.ctrip.ibu.localization.site.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiteInfoResource {

    /**
     * 根节点的 signMD5 值
     */
    @SerializedName("configSignMD5")
    @Expose
    private String configSignMD5;

    @SerializedName("isForceFlush")
    @Expose
    private int isForceFlush;

    @SerializedName("appConfigModel")
    @Expose
    private SiteModel appConfigModel;

    public SiteModel getAppConfigModel() {
        return appConfigModel;
    }
}
