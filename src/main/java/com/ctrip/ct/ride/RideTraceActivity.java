/*
 * Shows a recorded route on a map. onCreate reads the points from the intent into trace and builds
 * the map view around the first point. Only once the map reports it has loaded does showTrace draw
 * the line and both markers and fit the view to the route. The activity forwards its resume, pause
 * and destroy to the map view.
 */
package com.ctrip.ct.ride;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ctrip.ct.common.BaseCorpActivity;
import com.ctrip.ct.map.model.CorpMapLatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.map.CMapProps;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.CtripUnitedMapView;
import ctrip.android.map.OnMapLoadedCallback;

/**
 * The trace of a ride on a map: the line through its points (extra "key_ride_trace", a list of
 * CorpMapLatLng), a start and an end marker, and the map fitted to the whole trace.
 */
@Route(path = "/Business/RideTraceActivity")
public class RideTraceActivity extends BaseCorpActivity {
    public static final String KEY_RIDE_TRACE = "key_ride_trace";

    private CtripUnitedMapView mapView;
    /**
     * Points in intent order; filled once in onCreate and read by showTrace after the map loads.
     */
    private final List<CtripMapLatLng> trace = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra(KEY_RIDE_TRACE);
        // A missing or non-list extra, and any element that is not a CorpMapLatLng, is skipped, so
        // the trace can end up empty.
        if (extra instanceof List) {
            for (Object point : (List<?>) extra) {
                if (point instanceof CorpMapLatLng) {
                    trace.add(((CorpMapLatLng) point).convert2CtripMapLatLng());
                }
            }
        }
        CMapProps props = new CMapProps();
        // With no points the map props get no starting position.
        if (!trace.isEmpty()) {
            props.setMapLatLng(trace.get(0));
        }
        props.setBizType("BusinessTravel");
        mapView = new CtripUnitedMapView(this, null, props);
        mapView.setNavBarVisibility(false);
        mapView.setToolBarVisibility(false);
        setContentView(mapView);
        // Drawing waits for this callback; if loading fails, the map stays without a trace.
        mapView.setMapLoadedCallbackListener(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                showTrace();
            }

            @Override
            public void onMapLoadFailed() {
            }
        });
    }

    private void showTrace() {
        // An empty trace draws nothing; a single point gets its start and end markers on the same
        // spot.
        if (trace.isEmpty()) {
            return;
        }
        mapView.drawPolyline(trace, Color.rgb(0x26, 0x81, 0xFF), 10, true, true);
        mapView.addMarker(marker(trace.get(0), CtripMapMarkerModel.MarkerIconType.START_POS), null);
        mapView.addMarker(marker(trace.get(trace.size() - 1), CtripMapMarkerModel.MarkerIconType.DEST_POS), null);
        mapView.animateToRegion(trace);
    }

    private static CtripMapMarkerModel marker(CtripMapLatLng point, CtripMapMarkerModel.MarkerIconType type) {
        CtripMapMarkerModel model = new CtripMapMarkerModel();
        model.mType = CtripMapMarkerModel.MarkerType.ICON;
        model.mIconType = type;
        // The marker gets its own copy of the point, keeping its coordinate type.
        model.mCoordinate = new CtripMapLatLng(point.getCoordinateType(), point.getLatitude(), point.getLongitude());
        return model;
    }

    /**
     * The map view has its own lifecycle and must hear of each resume, pause and destroy of the
     * activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
