/*
 * Describes one supported locale record and derives formatted locale strings from its locale
 * field. The getters split a value such as "en_US" on the underscore: the first part becomes the
 * language code and the second the country code. getLocaleHyphen, getLocaleHyphenLowercase and
 * getSystemLocale rebuild strings from those parts, so all three depend on that underscore format.
 * getLanguage falls back to the locale string when language is empty. progress is state that
 * callers set during a download, not loaded data.
 */
package com.ctrip.ibu.localization.site.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * 语言和区域的一个集合
 */

public class IBULocale implements Serializable {

    /**
     * Fixes the serialized-form version so objects written with this class stay readable as long
     * as the field layout remains compatible.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    public Long id;

    @Expose
    private String host;

    /**
     * 比如 en_US
     */
    @Expose
    private String locale;

    /**
     * 比如 'English (United States)'
     */
    @Expose
    private String localeName;

    /**
     * 例如 美元、人民币、英镑
     */
    @Expose
    private List<String> topCurrency;

    @Expose
    private String flagUrl;

    /**
     * 语言名字，为空时使用 locale
     */
    @Expose
    private String language;

    /**
     * 比如 cn ,en
     */
    @Expose
    private String site;

    /**
     * 排序优先级
     */
    @Expose
    private int rank;

    /**
     * 下载过程中的进度
     */
    private int progress = 0;

    public IBULocale() {
    }

    /**
     * Takes only the loaded fields; progress is not a parameter and starts at 0.
     */
    public IBULocale(Long id, String host, String locale, String localeName, List<String> topCurrency, String flagUrl, String language, String site, int rank) {
        this.id = id;
        this.host = host;
        this.locale = locale;
        this.localeName = localeName;
        this.topCurrency = topCurrency;
        this.flagUrl = flagUrl;
        this.language = language;
        this.site = site;
        this.rank = rank;
    }

    /**
     * language 为空时回退到 locale
     */
    private String getWrapLanguage() {
        String language = this.language;
        // TextUtils.isEmpty is true for both null and "", so either value of language falls back
        // to the locale string.
        if (TextUtils.isEmpty(this.language)) {
            language = this.locale;
        }

        return language;
    }

    public String getCountryCode() {
        if (!TextUtils.isEmpty(locale)) {
            String[] arr = locale.split("_");
            // A locale with no underscore, such as "en", gives a one-element array, so the country
            // code is "".
            if (arr.length > 1) {
                //例如 en_US
                return arr[1];
            }
        }
        return "";
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getHost() {
        return host;
    }

    public Long getId() {
        return id;
    }

    public String getLanguage() {
        return getWrapLanguage();
    }

    /**
     * 通用语言代码
     *
     * @return "en"
     */
    public String getLauangeCode() {
        if (!TextUtils.isEmpty(locale)) {
            String[] arr = locale.split("_");
            // A non-empty locale made only of underscores splits to an empty array in Java, so
            // this check leads to "" in that case instead of an index error.
            if (arr.length > 0) {
                //例如 en_US
                return arr[0];
            }
        }
        return "";
    }

    public String getLocale() {
        return locale;
    }

    /**
     * "en-US"
     */
    public String getLocaleHyphen() {
        // Returns "" for a null or empty locale; otherwise "en_US" gives "en-US", and "en" gives
        // "en-" because the country part is empty.
        if (TextUtils.isEmpty(locale)) {
            return "";
        }
        // 动态拼接
        return getLauangeCode() + "-" + getCountryCode();
    }

    /**
     * "en-us" 全都小写的形式的语言
     */
    public String getLocaleHyphenLowercase() {
        // Lower-cases each part with the default locale's case rules and then joins them, so
        // "en_US" gives "en-us".
        if (TextUtils.isEmpty(locale)) {
            return "";
        }
        // 动态拼接
        return getLauangeCode().toLowerCase() + "-" + getCountryCode().toLowerCase();
    }

    public String getLocaleName() {
        return localeName;
    }


    public int getProgress() {
        return progress;
    }

    public int getRank() {
        return rank;
    }

    public String getSite() {
        return site;
    }

    /**
     * 根据语言代码和国家代码合成系统 Locale
     */
    public Locale getSystemLocale() {
        // With a null or empty locale both codes are "", which gives a Locale with empty language
        // and country.
        return new Locale(getLauangeCode(), getCountryCode());
    }

    public List<String> getTopCurrency() {
        return topCurrency;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }


    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSite(String site) {
        this.site = site;
    }


    public void setTopCurrency(List<String> topCurrency) {
        this.topCurrency = topCurrency;
    }

    @Override
    public String toString() {
        return "IBULocale{" +
                "id=" + id +
                ", host='" + host + '\'' +
                ", locale='" + locale + '\'' +
                ", localeName='" + localeName + '\'' +
                ", flagUrl='" + flagUrl + '\'' +
                ", language='" + language + '\'' +
                ", site='" + site + '\'' +
                ", rank='" + rank + '\'' +
                '}';
    }
}
