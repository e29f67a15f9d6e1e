/*
 * Runs one locating attempt on Android's LocationManager and reports it once to the receiver set
 * by setReceiver. start() first cancels any earlier run, then takes the newest last known fix of
 * GPS and network. Only when neither has one does it register for updates on every enabled
 * provider. deliver and deliverFailure clear the receiver before calling it, so a second fix or
 * failure in the same run reaches no one until a new receiver is set.
 */
package com.ctrip.ct.map.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

/**
 * One locating run on the system location service (GPS and network providers): the last known
 * fix when there is one, else the first update; the listener hears once, then updates stop.
 */
class SystemLocationSource implements LocationListener {
    interface Receiver {
        void onLocation(Location location);

        void onFailed(String error);
    }

    private Receiver receiver;
    private boolean running;

    void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @SuppressLint("MissingPermission")
    void start() {
        Context context = CorpContextHolder.getContext();
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            deliverFailure("location service unavailable");
            return;
        }
        stop();
        try {
            Location best = null;
            // The newer cached fix wins by getTime. For example, GPS at time 1000 and network at
            // 2000 gives the network fix, and a provider with no fix is skipped.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                deliver(best);
                return;
            }
            boolean any = false;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    // Zero interval and distance ask for a fix as soon as one comes. Updates
                    // arrive on the main looper, so onLocationChanged runs on the main thread.
                    manager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
                    any = true;
                }
            }
            // running records whether updates were registered, so stop() only calls removeUpdates
            // when there is something to remove.
            running = any;
            if (!any) {
                deliverFailure("no location provider enabled");
            }
        } catch (SecurityException e) {
            deliverFailure("location permission denied");
        }
    }

    void stop() {
        Context context = CorpContextHolder.getContext();
        if (running && context != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(this);
            }
        }
        running = false;
    }

    private void deliver(Location location) {
        // Stopping first removes the update registration, so no further fixes are asked for after
        // the one being reported.
        stop();
        Receiver r = receiver;
        receiver = null;
        if (r != null) {
            r.onLocation(location);
        }
    }

    private void deliverFailure(String error) {
        Receiver r = receiver;
        receiver = null;
        if (r != null) {
            r.onFailed(error);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        deliver(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
