package com.ctrip.ibu.localization.shark.component.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One key's value in one language; the language may come in Shark form ("en-US") or ISO form
 * ("en_US").
 */
public class TranslationContent implements Serializable {
    @Expose
    private String language;

    @Expose
    private String translationContentKey;

    @Expose
    private String translationContentValue;

    public String getLanguage() {
        return language;
    }

    public String getTranslationContentKey() {
        return translationContentKey;
    }

    public String getTranslationContentValue() {
        return translationContentValue;
    }
}
