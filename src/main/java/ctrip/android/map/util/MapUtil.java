package ctrip.android.map.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ctrip.android.map.CMapMarker;

/**
 * Marker layering: markers with a layer level above 0 are raised in order of their level.
 */
public class MapUtil {

    public static boolean isMarkersLayerLevelAllDefault(List<CMapMarker> markers) {
        if (markers != null) {
            for (CMapMarker marker : markers) {
                if (marker.getLayerLevel() != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The markers from the lowest layer to the highest; equal levels keep their order. */
    public static List<CMapMarker> getOrderedMarkerListByLayerLevel(List<CMapMarker> markers) {
        if (markers == null) {
            return null;
        }
        List<CMapMarker> ordered = new ArrayList<>(markers);
        Collections.sort(ordered, new Comparator<CMapMarker>() {
            @Override
            public int compare(CMapMarker a, CMapMarker b) {
                return Integer.compare(a.getLayerLevel(), b.getLayerLevel());
            }
        });
        return ordered;
    }
}
