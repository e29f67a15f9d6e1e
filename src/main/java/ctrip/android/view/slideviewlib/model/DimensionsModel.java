/*
 * Describes the device for the risk check. The platform, OS release, brand, model and default time
 * zone are read once, when the object is built. toJSONObject writes them under the same names, and
 * the LinkedHashMap keeps that key order in the JSON.
 */
package ctrip.android.view.slideviewlib.model;

import android.os.Build;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The device the risk check runs on (sent encrypted as "dimensions").
 */
public class DimensionsModel {
    public String platform = "android";
    public String os_version = Build.VERSION.RELEASE;
    public String brand = Build.BRAND;
    public String model = Build.MODEL;
    public String timezone = TimeZone.getDefault().getID();

    public JSONObject toJSONObject() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("platform", platform);
        map.put("os_version", os_version);
        map.put("brand", brand);
        map.put("model", model);
        map.put("timezone", timezone);
        return new JSONObject(map);
    }
}
