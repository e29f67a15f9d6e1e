// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine, no drawing; the map
// keeps the overlays added to it, and the route types hold the data set on them.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
    }

    public static final class Builder {
        private double n = -90, s = 90, e = -180, w = 180;
        private boolean any;

        public Builder include(LatLng p) {
            n = Math.max(n, p.latitude);
            s = Math.min(s, p.latitude);
            e = Math.max(e, p.longitude);
            w = Math.min(w, p.longitude);
            any = true;
            return this;
        }

        public LatLngBounds build() {
            return any ? new LatLngBounds(new LatLng(n, e), new LatLng(s, w)) : null;
        }
    }
}
