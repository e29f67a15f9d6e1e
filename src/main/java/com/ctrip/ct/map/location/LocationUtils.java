/*
 * Starts the locating source that matches a type code, and stops all of them together. Codes other
 * than 0, 1 and 2 start nothing and report nothing.
 */
package com.ctrip.ct.map.location;

/**
 * Starts and stops the locating source of a type: 0 AMap, 1 Baidu, 2 Google.
 */
public class LocationUtils {

    public static void startupLocationService(int type) {
        switch (type) {
            case 0:
                AMapLocationManager.getInstance().start();
                break;
            case 1:
                BaiduLocationManager.getInstance().start();
                break;
            case 2:
                GoogleLocationManager.getInstance().start();
                break;
            default:
                break;
        }
    }

    /**
     * Every source is stopped, not just the one started, since the caller gives no type.
     */
    public static void stopLocationService() {
        AMapLocationManager.getInstance().stop();
        BaiduLocationManager.getInstance().stop();
        GoogleLocationManager.getInstance().stop();
    }
}
