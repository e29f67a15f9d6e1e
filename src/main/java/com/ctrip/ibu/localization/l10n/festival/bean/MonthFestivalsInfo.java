/*
 * Groups the festivals that fall in one calendar month, keyed by year and month. Instances compare
 * equal by year and month alone, so they can serve as hash-set or map keys while their list is
 * filled through append.
 */
package com.ctrip.ibu.localization.l10n.festival.bean;

import java.util.ArrayList;

public class MonthFestivalsInfo {
    public int year;
    public int month;
    public ArrayList<FestivalInfo> festivalInfos;

    public MonthFestivalsInfo(int year, int month) {
        this.year = year;
        this.month = month;
        festivalInfos = new ArrayList<>();
    }

    /**
     * festivalInfos is public and may be set to null from outside; in that case the item is
     * dropped silently instead of throwing.
     */
    public void append(FestivalInfo festivalInfo) {
        if (festivalInfos != null) {
            festivalInfos.add(festivalInfo);
        }
    }

    /**
     * The festival list is ignored, so two months with different contents but the same year and
     * month are equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof MonthFestivalsInfo) {
            MonthFestivalsInfo another = ((MonthFestivalsInfo) obj);
            result = this.year == another.year && this.month == another.month;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses only the same two fields as equals, keeping the two consistent; for example 2020
        // and 3 give 37 * 2649 + 3 = 98016.
        return 37 * (629 + year) + month;
    }
}
