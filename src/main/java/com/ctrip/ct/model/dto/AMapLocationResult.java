package com.ctrip.ct.model.dto;

/**
 * DeviceApp.amap_location's answer to the page: the fix's latitude, longitude and accuracy (metres).
 */
public class AMapLocationResult {

    private String latitude;
    private String longitude;
    private String accuracy;

    public AMapLocationResult(String latitude, String longitude, String accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }
}
