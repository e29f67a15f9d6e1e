// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine, no drawing; the map
// keeps the overlays added to it, and the route types hold the data set on them.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    /** The map's screen, in pixels. */
    public final android.graphics.Rect winRound;

    MapStatus(LatLng target, float zoom) {
        this(target, zoom, new android.graphics.Rect());
    }

    MapStatus(LatLng target, float zoom, android.graphics.Rect winRound) {
        this.target = target;
        this.zoom = zoom;
        this.winRound = winRound;
    }
}
