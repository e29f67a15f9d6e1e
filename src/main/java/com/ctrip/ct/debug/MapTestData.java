package com.ctrip.ct.debug;

import com.ctrip.ct.map.common.CorpMapUtils;
import com.ctrip.ct.map.model.CorpMapLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Map test data of the debug menu: a short ride trace (Baidu points) shown when the "Map mock
 * data" switch is on and a page gives no trace.
 */
public class MapTestData {
    public static final List<CorpMapLatLng> mockRideTrace = new ArrayList<>();

    static {
        double[][] trace = {{121.480, 31.236}, {121.484, 31.238}, {121.489, 31.239}, {121.493, 31.242}, {121.497, 31.244}};
        for (double[] p : trace) {
            mockRideTrace.add(new CorpMapLatLng(p[0], p[1], CorpMapUtils.SOURCE_BAIDU));
        }
    }
}
