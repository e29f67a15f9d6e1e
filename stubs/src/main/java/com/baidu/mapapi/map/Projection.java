// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine, no drawing; the map
// keeps the overlays added to it, and the route types hold the data set on them.
// The projection is plain Web Mercator at 256 pixels a tile, centred on the map status.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    private static double scale(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double x(double lng, double scale) {
        return (lng + 180) / 360 * scale;
    }

    private static double y(double lat, double scale) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale;
    }

    public Point toScreenLocation(LatLng p) {
        double sc = scale(status.zoom);
        return new Point((int) Math.round(x(p.longitude, sc) - x(status.target.longitude, sc) + width / 2.0),
                (int) Math.round(y(p.latitude, sc) - y(status.target.latitude, sc) + height / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        double sc = scale(status.zoom);
        double px = x(status.target.longitude, sc) + p.x - width / 2.0;
        double py = y(status.target.latitude, sc) + p.y - height / 2.0;
        double lng = px / sc * 360 - 180;
        double n = Math.PI - 2 * Math.PI * py / sc;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    static float zoomToFit(LatLngBounds b, int width, int height, float fallback) {
        if (width <= 0 || height <= 0) {
            return fallback;
        }
        for (float z = 21f; z > 3f; z -= 0.5f) {
            double sc = scale(z);
            double w = Math.abs(x(b.northeast.longitude, sc) - x(b.southwest.longitude, sc));
            double h = Math.abs(y(b.southwest.latitude, sc) - y(b.northeast.latitude, sc));
            if (w <= width && h <= height) {
                return z;
            }
        }
        return 3f;
    }
}
