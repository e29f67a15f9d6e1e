/*
 * One app id's group of translation entries, filled from the service's JSON and kept Serializable.
 */
package com.ctrip.ibu.localization.shark.component.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * The translations of one Shark app id, as the translation service sends them.
 */
public class Translation implements Serializable {
    @Expose
    private String appid;

    @Expose
    private List<TranslationContent> contentList;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * As parsed; it is null when the reply has no content list.
     */
    public List<TranslationContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<TranslationContent> contentList) {
        this.contentList = contentList;
    }
}
