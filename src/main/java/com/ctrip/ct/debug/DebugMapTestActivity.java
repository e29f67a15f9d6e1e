/*
 * Shows a two-row list built in code, with no layout resource. The first row opens the hotel
 * location screen through the activity navigator. The second starts the ride trace with a copy of
 * MapTestData.mockRideTrace, so the shared static list itself is not handed over. The hotel map's
 * target is the last point of that same trace.
 */
package com.ctrip.ct.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ctrip.ct.common.BaseCorpActivity;
import com.ctrip.ct.common.RouterService;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.map.hotelmap.HotelLocationActivity;
import com.ctrip.ct.map.model.CorpMapLatLng;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Debug tool: opens the app's map screens with the test data (MapTestData): the hotel map with a
 * route to the trace's end point, and the ride trace.
 */
public class DebugMapTestActivity extends BaseCorpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{"Hotel map with route", "Ride trace"}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the adapter's array: 0 is the hotel map, and any other position
                // is the ride trace.
                if (position == 0) {
                    openHotelMap();
                } else {
                    RouterService.startRideTraceActivity(new ArrayList<>(MapTestData.mockRideTrace));
                }
            }
        });
        setContentView(list);
    }

    /** The hotel map as a page opens it (NativeScene.map), at the test trace's end. */
    private void openHotelMap() {
        // Needs a non-empty trace; MapTestData fills it in its static block, so the target is the
        // fifth of its five points.
        CorpMapLatLng target = MapTestData.mockRideTrace.get(MapTestData.mockRideTrace.size() - 1);
        JSONObject gps = new JSONObject();
        try {
            gps.put("latitude", target.getLatitude());
            gps.put("longitude", target.getLongitude());
            gps.put("type", "route");
            gps.put("locDescription", "Map test");
            // The trace point's own map type goes in as the source, so the screen receives the
            // coordinate system along with the numbers.
            gps.put("source", target.getMapType());
        } catch (JSONException e) {
            // JSONObject.put throws only for NaN or infinite doubles; in that case the screen is
            // simply not opened.
            return;
        }
        Bundle bundle = new Bundle();
        // GPSInfo is passed as a JSON string, not an object, under the bundle key the hotel screen
        // reads.
        bundle.putString("GPSInfo", gps.toString());
        bundle.putString("title", "Map test");
        // A push navigation to HotelLocationActivity with the bundle as its navigation data.
        CorpActivityNavigator.getInstance().dispatchNavigation(new ActNavigationModel(HotelLocationActivity.class, bundle, NavigationType.push));
    }
}
