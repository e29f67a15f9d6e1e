package com.ctrip.ct.map.model;

/**
 * A named area (a building, a campus) that a reverse-geocoded point lies in.
 */
public class ReverseGeoCodePoiRegion {
    private String name;
    private String tag;

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
