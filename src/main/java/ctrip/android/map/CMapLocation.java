/*
 * Locates the user through CTLocationManager and marks the fix on a Baidu or Google map view with
 * a start-position icon. Only one such marker is kept, because the previous one is removed before
 * each new one is added. All one-shot entry points go through locate() and differ only in the
 * optional listener, the padding and whether the map is moved. The continuous mode subscribes to
 * ContinuousLocationManager instead and redraws on each fix while mContinuous is set. remove()
 * ends both the continuous mode and the marker.
 */
package ctrip.android.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.android.map.baidu.CBaiduMarker;
import ctrip.android.map.google.CGoogleMapView;
import ctrip.android.map.google.CGoogleMarker;
import ctrip.geo.convert.GeoType;

/**
 * The user's own position on a map view: locates and puts a position marker there. The "my
 * position" button (performMyLocation) also centres the map on it; showing the mark leaves the map
 * where it is (with padding, the map takes the mark in); the continuous mode follows every fix.
 */
public class CMapLocation {
    /**
     * In milliseconds, passed to CTLocationManager.startLocating and as the second argument to
     * ContinuousLocationManager.startLocating.
     */
    private static final int LOCATE_TIMEOUT = 15000;
    private final IMapViewV2 mMapView;
    private CMapMarker mLocationMarker;
    private boolean mShowDirection;
    private boolean mContinuous;

    public interface OnLocationMarkerShowedListener {
        void onMarkerShowed(CtripMapLatLng latLng);
    }

    public CMapLocation(IMapViewV2 mapView) {
        mMapView = mapView;
    }

    public void enableLocationDirection(boolean enable) {
        mShowDirection = enable;
    }

    /** The "my position" button: locate and centre once. */
    public void performMyLocation() {
        locate(null, null, true);
    }

    public void showCurrentLocationMarkOnBaiduMap() {
        locate(null, null, false);
    }

    public void showCurrentLocationMarkOnBaiduMap(OnLocationMarkerShowedListener listener) {
        locate(listener, null, false);
    }

    public void showCurrentLocationMarkOnBaiduMapWithPadding(Map<String, Integer> padding) {
        // Padding counts as centring: the map animates to a region made of the fix alone, inset by
        // the given padding.
        locate(null, padding, true);
    }

    public void showCurrentLocationMarkOnGoogleMap() {
        locate(null, null, false);
    }

    public void showCurrentLocationMarkOnGoogleMap(OnLocationMarkerShowedListener listener) {
        locate(listener, null, false);
    }

    public void showCurrentContinuousLocationOnBaiduMap() {
        showCurrentContinuousLocationOnBaiduMap(true);
    }

    public void showCurrentContinuousLocationOnBaiduMap(final boolean zoomToCenter) {
        // Set before starting, so the first fix is drawn. stopContinuousLocationOnBaiduMap clears
        // it, and the check below then drops any fix that arrives after the stop.
        mContinuous = true;
        ContinuousLocationManager.getInstance().startLocating(4000, LOCATE_TIMEOUT, 10, true,
                new ContinuousLocationManager.OnContinuousLocationListener() {
                    @Override
                    public void onLocationSuccess(CTCoordinate2D coordinate) {
                        if (mContinuous) {
                            // zoomToCenter is passed as the centring flag, so when it is true
                            // every fix recentres the map.
                            show(coordinate, null, null, zoomToCenter);
                        }
                    }

                    @Override
                    public void onLocationFailed() {
                    }
                });
    }

    public void stopContinuousLocationOnBaiduMap() {
        mContinuous = false;
        ContinuousLocationManager.getInstance().stop();
    }

    /** Takes the position marker off the map and ends the continuous mode. */
    public void remove() {
        // Continuous updates are stopped first, so no later fix puts a new marker back.
        if (mContinuous) {
            stopContinuousLocationOnBaiduMap();
        }
        if (mLocationMarker != null) {
            mLocationMarker.remove();
            mLocationMarker = null;
        }
    }

    private void locate(final OnLocationMarkerShowedListener listener, final Map<String, Integer> padding, final boolean center) {
        CTLocationManager.getInstance().startLocating(LOCATE_TIMEOUT, new CTLocationListener() {
            @Override
            public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                show(coordinate, listener, padding, center);
            }

            // A failure is ignored: no marker is drawn and no listener is told.
            @Override
            public void onLocationFail(CTLocation.CTLocationFailType failType) {
            }
        });
    }

    private void show(CTCoordinate2D coordinate, OnLocationMarkerShowedListener listener, Map<String, Integer> padding, boolean center) {
        // With a null coordinate or map view, nothing is drawn and the listener is not called.
        if (coordinate == null || mMapView == null) {
            return;
        }
        // Maps the fix's coordinate system to the map's. UNKNOWN is taken as WGS84, so only BD09
        // and GCJ02 are carried over as themselves.
        GeoType type = coordinate.coordinateType == CTCoordinateType.BD09 ? GeoType.BD09
                : coordinate.coordinateType == CTCoordinateType.GCJ02 ? GeoType.GCJ02 : GeoType.WGS84;
        CtripMapLatLng position = new CtripMapLatLng(type, coordinate.latitude, coordinate.longitude);
        CtripMapMarkerModel model = new CtripMapMarkerModel();
        model.mType = CtripMapMarkerModel.MarkerType.ICON;
        model.mIconType = CtripMapMarkerModel.MarkerIconType.START_POS;
        model.mCoordinate = position;
        // The old marker is removed first, so repeated fixes move one marker instead of stacking
        // several.
        if (mLocationMarker != null) {
            mLocationMarker.remove();
        }
        // Only Baidu and Google views get a marker; any other IMapViewV2 still gets the centring
        // and the listener call.
        if (mMapView instanceof CBaiduMapView) {
            CBaiduMarker marker = new CBaiduMarker.MarkerBuilder().setBindedMapView((CBaiduMapView) mMapView)
                    .setMapMarkerModel(model).build();
            marker.add();
            mLocationMarker = marker;
        } else if (mMapView instanceof CGoogleMapView) {
            CGoogleMarker marker = new CGoogleMarker.MarkerBuilder().setBindedMapView((CGoogleMapView) mMapView)
                    .setMapMarkerModel(model).build();
            marker.add();
            mLocationMarker = marker;
        }
        if (center) {
            if (padding != null) {
                List<CtripMapLatLng> points = new ArrayList<>();
                points.add(position);
                mMapView.animateToRegionWithPadding(points, padding);
            } else {
                mMapView.setMapCenter(position);
            }
        }
        if (listener != null) {
            // Called after the marker and any centring, with the typed position built above rather
            // than the raw coordinate.
            listener.onMarkerShowed(position);
        }
    }
}
