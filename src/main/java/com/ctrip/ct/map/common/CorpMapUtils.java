package com.ctrip.ct.map.common;

import com.baidu.mapapi.model.LatLng;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripUnitedMapView;
import ctrip.android.map.google.CGoogleMapView;
import ctrip.geo.convert.GeoType;

/**
 * The app's map helpers. Pages name a map source by number: 0 AMap (GCJ-02), 1 Baidu (BD-09),
 * 2 Google (WGS-84 outside China, GCJ-02 inside).
 */
public class CorpMapUtils {
    public static final int SOURCE_AMAP = 0;
    public static final int SOURCE_BAIDU = 1;
    public static final int SOURCE_GOOGLE = 2;

    /** The coordinate system of a point given by a page with its map source. */
    public static GeoType getGeoType(int sourceType, double latitude, double longitude) {
        switch (sourceType) {
            case SOURCE_AMAP:
                return GeoType.GCJ02;
            case SOURCE_GOOGLE:
                return CTLocationUtil.isOverseaLocation(new CTCoordinate2D(longitude, latitude)) ? GeoType.WGS84 : GeoType.GCJ02;
            default:
                return GeoType.BD09;
        }
    }

    /** The map source a page names as text (amap/gaode/gcj02, baidu/bd09, google/gps/wgs84). */
    public static int getGeoSource(String mapType) {
        String type = mapType == null ? "" : mapType.trim().toLowerCase();
        if (type.contains("baidu") || type.contains("bd")) {
            return SOURCE_BAIDU;
        }
        if (type.contains("google") || type.contains("gps") || type.contains("wgs")) {
            return SOURCE_GOOGLE;
        }
        return SOURCE_AMAP;
    }

    /** The map source of the points a map view works in: 1 for the Baidu map, 2 for Google. */
    public static int getMapType(CtripUnitedMapView mapView) {
        return mapView != null && mapView.getMapView() instanceof CGoogleMapView ? SOURCE_GOOGLE : SOURCE_BAIDU;
    }

    /** The number in the text, or 0 when there is none. */
    public static double getDoubleTube(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isLocationValidate(double latitude, double longitude) {
        return CTLocationUtil.isValidLocation(new CTCoordinate2D(longitude, latitude));
    }

    public static boolean isLocationValidate(CtripMapLatLng latLng) {
        return latLng != null && isLocationValidate(latLng.getLatitude(), latLng.getLongitude());
    }

    public static CtripMapLatLng convertCTCoordinate2D2CtripLatLng(CTCoordinate2D coordinate) {
        if (coordinate == null) {
            return null;
        }
        GeoType type = coordinate.coordinateType == CTCoordinateType.BD09 ? GeoType.BD09
                : coordinate.coordinateType == CTCoordinateType.GCJ02 ? GeoType.GCJ02 : GeoType.WGS84;
        return new CtripMapLatLng(type, coordinate.latitude, coordinate.longitude);
    }

    /** A Baidu (BD-09) point as an AMap (GCJ-02) one. */
    public static LatLng convertBaiduToAmap(LatLng latLng) {
        return new CtripMapLatLng(GeoType.BD09, latLng.latitude, latLng.longitude).convertGCJ02LatLng();
    }
}
