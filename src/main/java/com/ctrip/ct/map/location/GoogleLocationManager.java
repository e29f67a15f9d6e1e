package com.ctrip.ct.map.location;

/**
 * The Google locating source (type 2): one run on the system location service, reported to the
 * listener set before start().
 */
public class GoogleLocationManager {
    private static GoogleLocationManager instance;
    private final SystemLocationSource source = new SystemLocationSource();

    public static synchronized GoogleLocationManager getInstance() {
        if (instance == null) {
            instance = new GoogleLocationManager();
        }
        return instance;
    }

    public void setMGoogleLocationListener(MGoogleLocationListener listener) {
        source.setReceiver(listener);
    }

    public void start() {
        source.start();
    }

    public void stop() {
        source.stop();
    }
}
