package com.ctrip.ct.debug;

/**
 * Switches of the debug menu (CorpDebugActivity), read by the screens they affect.
 */
public class DebugConfig {
    /** Ride-trace map falls back to MapTestData when the page gives no points. */
    public static boolean openMapMock = false;
    /** The hotel map always shows the route. */
    public static boolean openHotelMapRouter = false;
    public static boolean openDisplayFps = false;
    public static boolean openDisplayLog = false;
}
