/*
 * Holds the start-up values that CGoogleMapView reads in its constructor (centre and zoom) and
 * keeps reading later for its zoom limits, with plain getters and setters and no checks on any
 * value.
 */
package ctrip.android.map.google;

import java.util.ArrayList;

/**
 * The initial settings of a Google map view.
 */
public class CGoogleMapProps {
    /**
     * Read with initalLng as a GCJ-02 latitude for the view's first centre; no range check is
     * made.
     */
    private double initalLat;
    private double initalLng;
    private double initalZoomLevel;
    /**
     * A value of 0 or less makes CGoogleMapView use 21 as the upper zoom bound; the view's
     * setMaxAndMinZoomLevel writes here.
     */
    private int maxZoomLevel;
    /**
     * Lower bound of the view's zoom clamp; the default 0 lets the zoom go down to 0.
     */
    private int minZoomLevel;
    private String bizType;
    private String languageReg;
    private ArrayList<String> googleKeys;

    public double getInitalLat() {
        return initalLat;
    }

    public void setInitalLat(double initalLat) {
        this.initalLat = initalLat;
    }

    public double getInitalLng() {
        return initalLng;
    }

    public void setInitalLng(double initalLng) {
        this.initalLng = initalLng;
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
