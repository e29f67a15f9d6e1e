package ctrip.android.map.model;

/**
 * A coordinate as the navigation apps take it: GPS (WGS-84), COMMON (GCJ-02) or BD09.
 */
public class CtripLatLng {
    public enum CTLatLngType {
        GPS, COMMON, BD09
    }
}
