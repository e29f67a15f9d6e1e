package ctrip.android.map;

import ctrip.android.map.model.CMapProperty;

/**
 * Gets the map's centre, zoom and visible region.
 */
public interface OnMapPropertiesGetListener {
    void onMapPropertiesGet(CMapProperty mapProperty);
}
