/*
 * Shows a location map in its own activity: the navigation bundle from the launching intent
 * becomes the arguments of a HotelLocationComponent placed in the map_layout container, and the
 * zoom buttons are forwarded to that component. The component is hosted through a separate
 * androidx FragmentController, so each activity lifecycle callback forwards the matching dispatch
 * call: after super on the create, start and resume side, and before super on pause and stop. The
 * navigationType read from the bundle picks the back button background and the exit animation.
 * Each method first asks ASMUtils for a replacement under this class's key and the method's own
 * index; when one exists, the call is handed to it and the body is skipped.
 */
package com.ctrip.ct.map.hotelmap;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ctrip.ct.R;
import com.ctrip.ct.common.BaseCorpActivity;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.hotfix.patchdispatcher.ASMUtils;

@Route(path = "/Business/LocationActivity")
public class HotelLocationActivity extends BaseCorpActivity {
    /**
     * Defaults to 1 and stays 1 when the bundle lacks the key; any other value changes the back
     * button background and the exit animation.
     */
    private int navigationType = 1;
    /**
     * Never null after initData: a missing NAVIGATION_DATA extra becomes an empty Bundle, which is
     * still passed on as the component's arguments.
     */
    private Bundle naviData;
    /**
     * Stays null until addMap runs, which is why the zoom handlers check it before use.
     */
    private HotelLocationComponent fragment;
    /**
     * The map component is an androidx fragment, while this activity's base is a support
     * FragmentActivity: the activity hosts the component through an androidx fragment controller
     * (views found in this activity, lifecycle passed on below).
     */
    private final FragmentController mapFragments = FragmentController.createController(
            new FragmentHostCallback<HotelLocationActivity>(new ContextWrapper(this), new Handler(Looper.getMainLooper()), 0) {
                @Override
                public HotelLocationActivity onGetHost() {
                    return HotelLocationActivity.this;
                }

                @Override
                public View onFindViewById(int id) {
                    return findViewById(id);
                }

                @Override
                public boolean onHasView() {
                    return true;
                }

                @Override
                public LayoutInflater onGetLayoutInflater() {
                    return getLayoutInflater();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 1) != null) {
            ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 1).accessFunc(1, new Object[]{savedInstanceState}, this);
            return;
        }
        super.onCreate(savedInstanceState);
        // The controller must be attached to its host before any dispatch call; passing null gives
        // it no parent fragment.
        mapFragments.attachHost(null);
        mapFragments.dispatchCreate();
        // The content view is set before addMap, so R.id.map_layout can be found through the
        // host's onFindViewById when the component's transaction runs.
        setContentView(R.layout.activity_location);
        initData();
        initUI();
        // The activity-created state is signalled only once the content view and the component
        // transaction are in place.
        mapFragments.dispatchActivityCreated();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapFragments.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapFragments.dispatchResume();
        // Runs queued fragment transactions, such as the add committed in addMap, after the resume
        // state has been dispatched.
        mapFragments.execPendingActions();
    }

    @Override
    protected void onPause() {
        // The component is paused before the activity itself, the reverse of onStart and onResume,
        // where it follows super.
        mapFragments.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapFragments.dispatchStop();
        super.onStop();
    }

    private void initData() {
        if (ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 2) != null) {
            ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 2).accessFunc(2, new Object[0], this);
            return;
        }
        naviData = getIntent().getBundleExtra("NAVIGATION_DATA");
        if (naviData == null) {
            naviData = new Bundle();
        }
        navigationType = naviData.getInt("navigationType", 1);
    }

    private void initUI() {
        if (ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 3) != null) {
            ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 3).accessFunc(3, new Object[0], this);
            return;
        }
        addMap();
        // Type 1 keeps the layout's default back button; every other type swaps in the
        // location_back drawable.
        if (navigationType != 1) {
            findViewById(R.id.location_back).setBackgroundResource(R.drawable.location_back);
        }
    }

    private void addMap() {
        if (ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 4) != null) {
            ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 4).accessFunc(4, new Object[0], this);
            return;
        }
        // Reuses a component already found in the container, otherwise creates a new one; either
        // way it receives naviData as its arguments before the add is committed.
        if (mapFragments.getSupportFragmentManager().findFragmentById(R.id.map_layout) != null) {
            fragment = (HotelLocationComponent) mapFragments.getSupportFragmentManager().findFragmentById(R.id.map_layout);
        } else {
            fragment = new HotelLocationComponent();
        }
        assert fragment != null;
        fragment.setArguments(naviData);
        mapFragments.getSupportFragmentManager().beginTransaction().add(R.id.map_layout, fragment).commit();
    }

    public void onZoomIn(View v) {
        if (ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 5) != null) {
            ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 5).accessFunc(5, new Object[]{v}, this);
            return;
        }
        // Does nothing when no component exists; the trace is sent only after the zoom call.
        if (fragment != null) {
            fragment.mapZoomIn();
            sendLogTrace("131292");
        }
    }

    public void onZoomOut(View v) {
        if (ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 6) != null) {
            ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 6).accessFunc(6, new Object[]{v}, this);
            return;
        }
        if (fragment != null) {
            fragment.mapZoomout();
            sendLogTrace("131293");
        }
    }

    public void onBackClick(View v) {
        if (ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 7) != null) {
            ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 7).accessFunc(7, new Object[]{v}, this);
            return;
        }
        // Synthesizes a back key press, so the on-screen button and the hardware key share one
        // exit path and animation.
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Override
    protected void onDestroy() {
        if (ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 8) != null) {
            ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 8).accessFunc(8, new Object[0], this);
            return;
        }
        // The component is destroyed before the activity, and then the handler stored under
        // NativeScene.map is removed from Leoma.
        mapFragments.dispatchDestroy();
        super.onDestroy();
        Leoma.getInstance().removeHandlerFromMap("NativeScene.map");
    }

    @Override
    public String generatePageCode() {
        if (ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 9) != null) {
            return (String) ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 9).accessFunc(9, new Object[0], this);
        }
        return "10650038105";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 10) != null) {
            return (boolean) ASMUtils.getInterface("0b7812839b9ea47b6cdf622fcebdda6c", 10).accessFunc(10, new Object[]{keyCode, event}, this);
        }
        // Back finishes through CorpActivityNavigator and returns true, so super never sees the
        // key; every other key falls through to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CorpActivityNavigator.getInstance().finishActivity(this);
            // Example: a bundle without navigationType yields 1, which uses frame_anime_stay with
            // frame_slide_out_to_bottom; navigationType 2 uses the left and right frame animations
            // instead.
            if (navigationType == 1) {
                overridePendingTransition(R.animator.frame_anime_stay, R.anim.frame_slide_out_to_bottom);
            } else {
                overridePendingTransition(R.animator.frame_anim_from_left, R.animator.frame_anim_to_right);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
