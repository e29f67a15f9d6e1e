/*
 * Holds the values a caller fills in before a map view is built; CBaiduMapView.initBaiduMapView
 * reads the centre, initial zoom, zoom bounds and business type from it. Fields start at zoom 15
 * with bounds 21 and 3; every other field starts null.
 */
package ctrip.android.map;

import java.util.ArrayList;

/**
 * The initial settings of a map view: centre, zoom and its bounds, the business using it, and for
 * the Google map its language and keys.
 */
public class CMapProps {
    private CtripMapLatLng mapLatLng;
    /**
     * A double while the bounds are ints; initBaiduMapView casts it to float before handing it to
     * Baidu.
     */
    private double initalZoomLevel = 15;
    private int maxZoomLevel = 21;
    private int minZoomLevel = 3;
    private String bizType;
    private String languageReg;
    /**
     * The setter keeps the very list it is given, so later changes the caller makes to that list
     * show through here.
     */
    private ArrayList<String> googleKeys;

    public CtripMapLatLng getMapLatLng() {
        return mapLatLng;
    }

    public void setMapLatLng(CtripMapLatLng mapLatLng) {
        this.mapLatLng = mapLatLng;
    }

    public double getInitalZoomLevel() {
        return initalZoomLevel;
    }

    public void setInitalZoomLevel(double initalZoomLevel) {
        this.initalZoomLevel = initalZoomLevel;
    }

    public int getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public void setMaxZoomLevel(int maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    public int getMinZoomLevel() {
        return minZoomLevel;
    }

    public void setMinZoomLevel(int minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getLanguageReg() {
        return languageReg;
    }

    public void setLanguageReg(String languageReg) {
        this.languageReg = languageReg;
    }

    public ArrayList<String> getGoogleKeys() {
        return googleKeys;
    }

    public void setGoogleKeys(ArrayList<String> googleKeys) {
        this.googleKeys = googleKeys;
    }
}
