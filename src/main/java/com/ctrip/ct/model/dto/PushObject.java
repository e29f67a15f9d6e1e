/*
 * Models a server push payload: alert text, badge count, sound, id, title and a free-form JSON
 * params object. toBean parses a whole JSON string with Gson, and a second setParams overload
 * parses params on its own. Both parse paths catch exceptions instead of letting them reach the
 * caller.
 */
package com.ctrip.ct.model.dto;

import android.text.TextUtils;

import com.ctrip.ct.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * @Description: 后台推送内容对象
 */
public class PushObject {
    private String alert;
    private int badge;
    private String sound;
    private int id;
    /**
     * A JsonObject keeps the nested payload as a tree, so the caller can read keys the class does
     * not declare.
     */
    private JsonObject params;
    private String title;

    /**
     * Returns null when the JSON cannot be parsed, because the exception is printed and bean stays
     * null. Gson also returns null for null or empty input, so callers must check the result.
     */
    public static PushObject toBean(String json) {
        PushObject bean = null;
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(json, PushObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String getAlert() {
        // A null or empty alert is replaced with "" and stored back in the field, so toString also
        // shows '' after this getter has been called once.
        if (TextUtils.isEmpty(alert)) alert = "";
        return alert;
    }

    public int getBadge() {
        return badge;
    }

    public int getId() {
        return id;
    }

    public JsonObject getParams() {
        return params;
    }

    public String getSound() {
        return sound;
    }

    public String getTitle() {
        return title;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    /**
     * When the string is not valid JSON, the error is logged and params keeps its earlier value
     * instead of being cleared.
     */
    public void setParams(String params) {
        try {
            this.params = new Gson().fromJson(params, JsonObject.class);
        } catch (Exception e) {
            LogUtils.logE(e);
        }
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "PushObject{" +
                "alert='" + alert + '\'' +
                ", badge=" + badge +
                ", sound='" + sound + '\'' +
                ", id=" + id +
                ", params=" + params +
                ", title='" + title + '\'' +
                '}';
    }
}
