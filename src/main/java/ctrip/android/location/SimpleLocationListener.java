package ctrip.android.location;

import android.location.Location;

/**
 * Answer of the system location service (CTSystemLocationClient).
 */
interface SimpleLocationListener {
    void onLocated(Location location);
}
