// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine, no drawing; the map
// keeps the overlays added to it, and the route types hold the data set on them.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private LatLng position;
    private Bundle extraInfo;
    private com.baidu.mapapi.animation.Animation animation;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** Raises the marker above the others: it moves to the end of the map's overlay list. */
    public void setToTop() {
        if (map != null && !removed) {
            map.removeOverlay(this);
            map.addOverlayBack(this);
        }
    }

    public void setAnimation(com.baidu.mapapi.animation.Animation animation) {
        this.animation = animation;
    }

    /** No frames are drawn: the animation ends at once. */
    public void startAnimation() {
        if (animation != null) {
            animation.finish();
        }
    }
}
