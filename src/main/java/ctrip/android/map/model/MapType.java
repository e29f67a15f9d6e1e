package ctrip.android.map.model;

/**
 * Which map engine shows a map.
 */
public enum MapType {
    BAIDU, GOOGLE
}
