/*
 * Holds a latitude and longitude tagged with a GeoType, WGS84 by default, and rewrites its own
 * fields when asked for another system. convertGCJ02LatLng undoes the BD-09 shift for BD-09
 * points, moves WGS-84 points inside a latitude and longitude box by a polynomial offset, and then
 * labels the point GCJ-02. convertBD02LatLng calls it first and then applies the BD-09 shift, so
 * any input ends as BD-09. Both methods change this object and return a new Baidu LatLng, so a
 * caller that must keep its point converts a copy.
 */
package ctrip.android.map;

import com.baidu.mapapi.model.LatLng;

import ctrip.geo.convert.GeoType;

/**
 * A map point with its coordinate system; it converts itself between the systems (in place) for
 * the map that shows it.
 */
public class CtripMapLatLng {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * With this default, a point built with the no-argument constructor is treated as WGS-84 by
     * both conversions.
     */
    private GeoType coordinateType = GeoType.WGS84;
    private double latitude;
    private double longitude;

    public CtripMapLatLng() {
    }

    public CtripMapLatLng(GeoType type, double latitude, double longitude) {
        this.coordinateType = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoType getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(GeoType coordinateType) {
        this.coordinateType = coordinateType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Leaves coordinateType as it is, so values from another system need setCoordinateType as
     * well.
     */
    public void setLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Converts this point to BD-09 and returns it for the Baidu map. */
    public LatLng convertBD02LatLng() {
        // Passing through GCJ-02 first means a BD-09 point goes to GCJ-02 and back again, and a
        // GCJ-02 point is used unchanged.
        convertGCJ02LatLng();
        double x = longitude, y = latitude;
        // The point is put in polar form, the radius is nudged by a sine of the latitude and the
        // angle by a cosine of the longitude, and the result is then shifted by 0.0065 in
        // longitude and 0.006 in latitude.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        longitude = z * Math.cos(theta) + 0.0065;
        latitude = z * Math.sin(theta) + 0.006;
        coordinateType = GeoType.BD09;
        return new LatLng(latitude, longitude);
    }

    /** Converts this point to GCJ-02 and returns it. */
    public LatLng convertGCJ02LatLng() {
        if (coordinateType == GeoType.BD09) {
            // This mirrors convertBD02LatLng in reverse order: the shift comes off first, then the
            // radius and angle nudges are subtracted.
            double x = longitude - 0.0065, y = latitude - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
            longitude = z * Math.cos(theta);
            latitude = z * Math.sin(theta);
        } else if (coordinateType == GeoType.WGS84 && !outOfChina(latitude, longitude)) {
            double[] delta = delta(latitude, longitude);
            latitude += delta[0];
            longitude += delta[1];
        }
        coordinateType = GeoType.GCJ02;
        return new LatLng(latitude, longitude);
    }

    private static boolean outOfChina(double lat, double lng) {
        // The box edges themselves count as inside; any coordinate beyond one edge puts the point
        // outside.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** The GCJ-02 offset (latitude, longitude) of a WGS-84 point. */
    private static double[] delta(double lat, double lng) {
        // Both polynomials are evaluated on offsets from longitude 105 and latitude 35, with x as
        // the longitude offset and y as the latitude offset.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // These lines turn the polynomial values into degree offsets using a factor that depends
        // on latitude; the longitude term is also divided by the cosine of the latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    @Override
    public String toString() {
        return coordinateType + " latitude:" + latitude + " longitude:" + longitude;
    }
}
