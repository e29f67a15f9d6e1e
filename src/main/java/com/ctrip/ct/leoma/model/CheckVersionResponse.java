/*
 * Holds the reply to a version check: an AppVersionBean for the newest app version, plus several
 * configuration blocks kept as raw Gson JsonObject or JsonArray values. This class parses nothing
 * inside those blocks; callers read their keys directly. The capitalised field names are the names
 * Gson matches against JSON keys by default. If the object is filled by Gson, renaming a field
 * changes which key fills it.
 */
package com.ctrip.ct.leoma.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CheckVersionResponse {
    private AppVersionBean AppUpdate;               //最新版本信息
    /**
     * Kept as a raw JsonArray; nothing here turns its entries into HomeLocationBean objects.
     */
    private JsonArray HomeLocations;                //主页域名
    /**
     * These JsonObject blocks keep whatever inner layout the server sends, so adding keys on the
     * server needs no change to this class.
     */
    private JsonObject CorpSites;                   //前端页面更新返回值
    private JsonObject GuideConfig;                 //登陆前引导页
    private JsonObject LoginConfig;                 //登陆页
    private JsonObject CoreConfig;                  //核心页面
    private JsonObject CommonConfig;                //非核心页面，按需加载
    private JsonArray Navigate;                     //主页tab配置

    public AppVersionBean getAppUpdate() {
        return AppUpdate;
    }

    public JsonObject getCommonConfig() {
        return CommonConfig;
    }

    public JsonObject getCoreConfig() {
        return CoreConfig;
    }

    public JsonObject getCorpSites() {
        return CorpSites;
    }

    public JsonObject getGuideConfig() {
        return GuideConfig;
    }

    public JsonArray getHomeLocations() {
        return HomeLocations;
    }

    public JsonObject getLoginConfig() {
        return LoginConfig;
    }

    public JsonArray getNavigate() {
        return Navigate;
    }

    public void setAppUpdate(AppVersionBean appUpdate) {
        AppUpdate = appUpdate;
    }

    public void setCommonConfig(JsonObject commonConfig) {
        CommonConfig = commonConfig;
    }

    public void setCoreConfig(JsonObject coreConfig) {
        CoreConfig = coreConfig;
    }

    public void setCorpSites(JsonObject corpSites) {
        CorpSites = corpSites;
    }

    public void setGuideConfig(JsonObject guideConfig) {
        GuideConfig = guideConfig;
    }

    public void setHomeLocations(JsonArray homeLocations) {
        HomeLocations = homeLocations;
    }

    public void setLoginConfig(JsonObject loginConfig) {
        LoginConfig = loginConfig;
    }

    public void setNavigate(JsonArray navigate) {
        Navigate = navigate;
    }

    /**
     * Each JsonObject or JsonArray prints as its JSON text and AppUpdate uses
     * AppVersionBean.toString, so the result can be very long.
     */
    @Override
    public String toString() {
        return "CheckVersionResponse{" +
                "AppUpdate=" + AppUpdate +
                ", HomeLocations=" + HomeLocations +
                ", CorpSites=" + CorpSites +
                ", GuideConfig=" + GuideConfig +
                ", LoginConfig=" + LoginConfig +
                ", CoreConfig=" + CoreConfig +
                ", CommonConfig=" + CommonConfig +
                ", Navigate=" + Navigate +
                '}';
    }
}
