package com.ctrip.ct.map.model;

import com.ctrip.ct.map.common.CorpMapUtils;

import java.io.Serializable;

import ctrip.android.map.CtripMapLatLng;
import ctrip.geo.convert.GeoType;

/**
 * A point as pages give it: longitude, latitude and the map source it comes from (0 AMap,
 * 1 Baidu, 2 Google, see CorpMapUtils).
 */
public class CorpMapLatLng implements Serializable {
    private double longitude;
    private double latitude;
    private int mapType;

    public CorpMapLatLng(double longitude, double latitude, int mapType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.mapType = mapType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getMapType() {
        return mapType;
    }

    public CtripMapLatLng convert2CtripMapLatLng() {
        return new CtripMapLatLng(CorpMapUtils.getGeoType(mapType, latitude, longitude), latitude, longitude);
    }

    /** An AMap point becomes the same place as a Baidu point; others stay as they are. */
    public CorpMapLatLng convertAmapToBaidu() {
        if (mapType == CorpMapUtils.SOURCE_AMAP) {
            CtripMapLatLng bd = new CtripMapLatLng(GeoType.GCJ02, latitude, longitude);
            bd.convertBD02LatLng();
            return new CorpMapLatLng(bd.getLongitude(), bd.getLatitude(), CorpMapUtils.SOURCE_BAIDU);
        }
        return this;
    }

    @Override
    public String toString() {
        return longitude + "," + latitude + "," + mapType;
    }
}
