/*
 * Builds the status maps that IBURNL10nModule callbacks send as their first argument: status 0 and
 * the function name on success, or a status, the function name and an error description on
 * failure.
 */
package com.ctrip.ibu.localization.plugin;

import com.facebook.react.bridge.WritableNativeMap;

public class IBURNPluginManager {
    public static WritableNativeMap buildFailedMap(int status, String function, String errorDesc) {
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("status", status);
        map.putString("function", function);
        map.putString("errorDesc", errorDesc);
        return map;
    }

    /**
     * Each failure in IBURNL10nModule comes through here, so failures carry status -1.
     */
    public static WritableNativeMap buildFailedMap(String function, String errorDesc) {
        return buildFailedMap(-1, function, errorDesc);
    }

    public static WritableNativeMap buildSuccessMap(String function) {
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("status", 0);
        map.putString("function", function);
        return map;
    }
}
