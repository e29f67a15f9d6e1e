package com.ctrip.ibu.localization.shark.component.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the translation service: the translations changed since the asked actionVersion and the
 * version to ask with next time.
 */
public class TranslationContentResponse implements Serializable {
    @Expose
    public List<Translation> translationList;

    @Expose
    public String newActionVersion;
}
