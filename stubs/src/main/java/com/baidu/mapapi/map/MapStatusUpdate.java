// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine, no drawing; the map
// keeps the overlays added to it, and the route types hold the data set on them.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    /** Left, top, right, bottom in pixels, or null. */
    private final int[] padding;

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this(target, zoom, bounds, null);
    }

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds, int[] padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    MapStatus apply(BaiduMap map) {
        MapStatus now = map.getMapStatus();
        if (bounds != null && padding != null) {
            // fitted into the screen less the paddings, the bounds' centre at that area's centre
            float fit = Projection.zoomToFit(bounds, map.width - padding[0] - padding[2], map.height - padding[1] - padding[3], now.zoom);
            Projection centred = new Projection(new MapStatus(bounds.getCenter(), fit), map.width, map.height);
            return new MapStatus(centred.fromScreenLocation(new android.graphics.Point(map.width / 2 + (padding[2] - padding[0]) / 2,
                    map.height / 2 + (padding[3] - padding[1]) / 2)), fit);
        }
        if (bounds != null) {
            return new MapStatus(bounds.getCenter(), Projection.zoomToFit(bounds, map.width, map.height, now.zoom));
        }
        return new MapStatus(target != null ? target : now.target, zoom != null ? zoom : now.zoom);
    }
}
