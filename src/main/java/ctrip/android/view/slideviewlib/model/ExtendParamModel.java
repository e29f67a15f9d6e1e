package ctrip.android.view.slideviewlib.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screen of the risk check (sent encrypted as "extend_param"): slider height and resolution.
 */
public class ExtendParamModel {
    public String select_height = "";
    public String resolution_width = "";
    public String resolution_height = "";

    public JSONObject toJSONObject() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("select_height", select_height);
        map.put("resolution_width", resolution_width);
        map.put("resolution_height", resolution_height);
        return new JSONObject(map);
    }
}
