/*
 * Serializable holder of a date, a locale and a description, each field marked with Gson's @Expose
 * annotation.
 */
package com.ctrip.ibu.localization.l10n.festival.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.joda.time.DateTime;

public class FestivalInfo implements Serializable {
    @Expose
    public DateTime date;

    @Expose
    public String locale;

    @Expose
    public String desc;
}
