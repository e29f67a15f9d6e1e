package com.ctrip.ct.map.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.map.model.LocationInfo;

/**
 * Keeps each Baidu fix as the app's last position (CorpConfig.bdLocation, sent with feedback) and
 * hands it to the waiting handler as a LocationInfo of type 1.
 */
public class MBDLocationListener extends BDAbstractLocationListener {
    private final NativeLocationListener listener;

    public MBDLocationListener() {
        this(null);
    }

    public MBDLocationListener(NativeLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            if (listener != null) {
                listener.onLocateFailed("no location");
            }
            return;
        }
        CorpConfig.bdLocation = location;
        if (listener != null) {
            listener.onLocateSuccess(new LocationInfo(location.getLatitude(), location.getLongitude(), location.getRadius(), 1));
        }
    }
}
