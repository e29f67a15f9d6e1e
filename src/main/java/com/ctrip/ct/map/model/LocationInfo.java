package com.ctrip.ct.map.model;

/**
 * A position fix as the location handlers hand it to the page: latitude and longitude as text,
 * accuracy in metres, and the source type (0 AMap, 1 Baidu, 2 Google).
 */
public class LocationInfo {
    private String latitude;
    private String longitude;
    private float accuracy;
    private int type;

    public LocationInfo(double latitude, double longitude, float accuracy, int type) {
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        this.accuracy = accuracy;
        this.type = type;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "LocationInfo{latitude=" + latitude + ", longitude=" + longitude + ", accuracy=" + accuracy + ", type=" + type + "}";
    }
}
