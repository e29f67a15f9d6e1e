package ctrip.android.map.model;

/**
 * A point on the map view's screen, in pixels.
 */
public class Point {
    public double x;
    public double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
