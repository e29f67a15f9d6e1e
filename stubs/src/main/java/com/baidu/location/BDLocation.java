package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (not served): a plain location fix with the
 * members the app reads.
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private String country;
    private String coorType = "gcj02";
    private float radius;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Accuracy of the fix in metres. */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
