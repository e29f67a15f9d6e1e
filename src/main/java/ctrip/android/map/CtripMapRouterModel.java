package ctrip.android.map;

/**
 * A route to search and draw: its kind and its two ends.
 */
public class CtripMapRouterModel {
    public enum RouterType {
        DRIVING, WALKING
    }

    public RouterType mRouterType = RouterType.DRIVING;
    public CtripMapLatLng mStartLatLng;
    public CtripMapLatLng mEndLatLng;
    public boolean isFromCRN;
    public boolean isShowDirection;
}
