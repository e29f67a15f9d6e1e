package ctrip.android.map.google;

import org.json.JSONObject;

/**
 * Gets the Google map's properties as JSON (mapCenter, zoomLevel, screenRadius, visibleRect).
 */
public interface OnGMapAttributesCallback {
    void onMapProperties(JSONObject properties);
}
