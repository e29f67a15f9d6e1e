package com.ctrip.ct.map.crnmap.model;

import ctrip.android.map.model.CtripLatLng;

/**
 * A trip for the navigation apps: from and to (names and points), which kind of business asks
 * (oversea trips offer other apps), and the coordinate system of the points.
 */
public class MapNavigationModel {
    public enum BusinessType {
        NORMAL_TYPE, OVERSEA_TYPE
    }

    public double fromLatitude;
    public double fromLongitude;
    public String fromWhere;
    public double toLatitude;
    public double toLongitude;
    public String toWhere;
    public BusinessType businessType = BusinessType.NORMAL_TYPE;
    public CtripLatLng.CTLatLngType coordinateType = CtripLatLng.CTLatLngType.COMMON;
}
