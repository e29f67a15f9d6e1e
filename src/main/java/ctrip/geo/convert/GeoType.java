package ctrip.geo.convert;

/**
 * Coordinate system of a map point: GPS (WGS-84), the Chinese national offset (GCJ-02) and
 * Baidu's (BD-09).
 */
public enum GeoType {
    WGS84, GCJ02, BD09
}
