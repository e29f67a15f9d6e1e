/*
 * Requests a single fix from Android's LocationManager, using the network provider when it is
 * enabled and GPS otherwise, and hands the Location to the listener.
 */
package ctrip.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Asks the system location service for one fix (network provider, else GPS).
 */
class CTSystemLocationClient {
    private final Context context;

    CTSystemLocationClient(Context context) {
        this.context = context;
    }

    void startLocating(final SimpleLocationListener listener) {
        try {
            LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            String provider = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            // The update is delivered through the main looper, so onLocated runs on the main
            // thread, and the request ends after the first fix.
            service.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (listener != null) {
                        listener.onLocated(location);
                    }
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
            }, Looper.getMainLooper());
        } catch (Throwable e) {
            // Any failure, such as the SecurityException thrown without location permission, is
            // only logged, and the listener is never called.
            LocationLogUtil.d("CTSystemLocationClient " + e);
        }
    }
}
