package ctrip.android.map.util;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.android.map.model.MapType;
import ctrip.geo.convert.GeoType;

/**
 * Converts points to the coordinate system of the map that shows them: BD-09 for the Baidu map,
 * GCJ-02 (WGS-84 outside China, which the conversion leaves as is) for the Google map.
 */
public class GeoUtils {

    /** Converts the point in place and returns it; null stays null. */
    public static CtripMapLatLng convertGeoType(CtripMapLatLng latLng, MapType mapType) {
        if (latLng == null) {
            return null;
        }
        if (mapType == MapType.BAIDU) {
            if (latLng.getCoordinateType() != GeoType.BD09) {
                latLng.convertBD02LatLng();
            }
        } else if (latLng.getCoordinateType() != GeoType.GCJ02) {
            latLng.convertGCJ02LatLng();
        }
        return latLng;
    }

    /** Converts a marker's coordinate for the map view it goes on. */
    public static void convertGeoTypeForModel(IMapViewV2 mapView, CtripMapMarkerModel model) {
        if (model == null || model.mCoordinate == null || mapView == null) {
            return;
        }
        convertGeoType(model.mCoordinate, mapView instanceof CBaiduMapView ? MapType.BAIDU : MapType.GOOGLE);
    }
}
