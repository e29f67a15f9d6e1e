package com.ctrip.ct.map.location;

import com.ctrip.ct.map.model.LocationInfo;

/**
 * Receives the outcome of one locating run started through LocationUtils.
 */
public interface NativeLocationListener {
    void onLocateSuccess(LocationInfo location);

    void onLocateFailed(String error);
}
