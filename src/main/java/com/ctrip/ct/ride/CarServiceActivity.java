package com.ctrip.ct.ride;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.leoma.Leoma;

/**
 * The car-service screen (easy-ride map and pick-up location), pushed by NativeScene.easyride_map
 * (KEY_EXTRA_TYPE 2, KEY_EXTRA_DATA a JSON string) and NativeScene.pickup_location (KEY_EXTRA_TYPE
 * from the page, KEY_EXTRA_DATA a PickupLocationBean); web pages opened from it can go back to it.
 * The pick-up page is PickUpLocationFragment, named here by class like a layout names a fragment.
 * Both handlers run once at a time: closing the screen lets the page call the one that opened it again.
 */
public class CarServiceActivity extends FragmentActivity {

    private static final String TAG = "CarServiceActivity";
    private static final int TYPE_EASY_RIDE_MAP = 2;
    private static final String PICK_UP_FRAGMENT = "com.ctrip.ct.ride.view.PickUpLocationFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_service);
        if (savedInstanceState != null) {
            return;
        }
        Bundle data = getIntent().getBundleExtra("NAVIGATION_DATA");
        if (data == null || data.getInt("KEY_EXTRA_TYPE") == TYPE_EASY_RIDE_MAP) {
            // no page of this app shows the easy-ride map
            CorpLog.e(TAG, "no car service page for " + data);
            finish();
            return;
        }
        try {
            Fragment fragment = Fragment.instantiate(this, PICK_UP_FRAGMENT, data);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.car_service_container, fragment, fragment.getClass().getSimpleName())
                    .commit();
        } catch (Fragment.InstantiationException e) {
            CorpLog.e(TAG, e.toString());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bundle data = getIntent().getBundleExtra("NAVIGATION_DATA");
        Leoma.getInstance().removeHandlerFromMap(data != null && data.getInt("KEY_EXTRA_TYPE") == TYPE_EASY_RIDE_MAP
                ? Leoma.EASY_RIDE_MAP : Leoma.PICKUP_LOCATION);
    }
}
