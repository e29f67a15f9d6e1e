// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine, no drawing; the map
// keeps the overlays added to it, and the route types hold the data set on them.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    BitmapDescriptor icon;
    LatLng position;
    Bundle extraInfo;
    int yOffset;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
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
        this.yOffset = yOffset;
        return this;
    }

    @Override
    Overlay newOverlay() {
        Marker marker = new Marker();
        marker.setPosition(position);
        marker.setExtraInfo(extraInfo);
        marker.icon = icon;
        return marker;
    }
}
