package com.ctrip.ct.common;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Opens the newer screens through their ARouter paths.
 */
public class RouterService {

    /** The ride trace map, with the trace's points (CorpMapLatLng); null opens it empty. */
    public static void startRideTraceActivity(ArrayList<?> points) {
        ARouter.getInstance().build("/Business/RideTraceActivity")
                .withSerializable("key_ride_trace", (Serializable) points)
                .navigation();
    }
}
