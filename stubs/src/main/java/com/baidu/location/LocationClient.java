// Stand-in for the Baidu location SDK (com.baidu.location, not served): the client answers the
// position set with LocationClient.setStandInFix (a test or the start command sets it), else it
// reports no fix.
// A fix is delivered on the main thread after start(); with no fix set, listeners hear nothing
// (as when the device cannot locate). One fix per start unless scanSpan asks for repeats.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static volatile double[] standInFix;
    private static volatile float standInRadius;
    private static volatile String standInCountry;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** The position this stand-in answers: latitude, longitude, country; null clears it. */
    public static void setStandInFix(Double latitude, Double longitude, String country) {
        setStandInFix(latitude, longitude, country, 30f);
    }

    /** As setStandInFix, with the fix's accuracy radius in metres. */
    public static void setStandInFix(Double latitude, Double longitude, String country, float radius) {
        standInFix = latitude == null || longitude == null ? null : new double[]{latitude, longitude};
        standInCountry = country;
        standInRadius = radius;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            double[] fix = standInFix;
            if (!started || fix == null) {
                return;
            }
            BDLocation location = new BDLocation();
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            location.setCountry(standInCountry);
            location.setRadius(standInRadius);
            location.setCoorType(option.getCoorType());
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };
}
