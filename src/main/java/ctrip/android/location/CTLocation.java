package ctrip.android.location;

/**
 * Holder of the location result types shared by the location clients and their listeners.
 */
public class CTLocation {

    /**
     * Why a location run ended without a result; CTBaseLocationClient reports each with its own
     * code (NotEnabled 1 ... KeyError 6).
     */
    public enum CTLocationFailType {
        CTLocationFailTypeNotEnabled,
        CTLocationFailTypeCoordinate,
        CTLocationFailTypeTimeout,
        CTLocationFailTypeGeoAddress,
        CTLocationFailTypeCtripCity,
        CTLocationFailTypeKeyError
    }
}
