/*
 * Gson-mapped payload that carries the currency list and the locale list under the JSON keys
 * currencyList and siteList. The getters return the parsed lists themselves, or null when a key
 * was absent.
 */
package com.ctrip.ibu.localization.site.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SiteModel implements Serializable {
    /**
     * 货币列表
     */
    @SerializedName("currencyList")
    @Expose
    private List<IBUCurrency> currencyList;

    /**
     * IBULocale 列表
     */
    @SerializedName("siteList")
    @Expose
    private List<IBULocale> siteList;

    public List<IBUCurrency> getCurrencyList() {
        return currencyList;
    }

    public List<IBULocale> getSiteList() {
        return siteList;
    }
}
