package com.ctrip.ct.map.location;

/**
 * The AMap (Gaode) locating source (type 0): one run on the system location service, reported to the
 * listener set before start().
 */
public class AMapLocationManager {
    private static AMapLocationManager instance;
    private final SystemLocationSource source = new SystemLocationSource();

    public static synchronized AMapLocationManager getInstance() {
        if (instance == null) {
            instance = new AMapLocationManager();
        }
        return instance;
    }

    public void setMAMapLocationListener(MAMapLocationListener listener) {
        source.setReceiver(listener);
    }

    public void start() {
        source.start();
    }

    public void stop() {
        source.stop();
    }
}
