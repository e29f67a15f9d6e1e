// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine, no drawing; the map
// keeps the overlays added to it, and the route types hold the data set on them.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    LatLng position;
    Bundle extraInfo;

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions yOffset(int yOffset) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        Marker marker = new Marker();
        marker.setPosition(position);
        marker.setExtraInfo(extraInfo);
        return marker;
    }
}
