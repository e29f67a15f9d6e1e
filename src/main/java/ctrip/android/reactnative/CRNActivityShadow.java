/*
 * Supplies empty default hooks for activity lifecycle, key, result, finish and focus events, each
 * receiving the CRNBaseActivity that raised it. A subclass, such as the one returned by
 * CRNContextConfig.getCRNActivityShadow, overrides only the callbacks it needs.
 */
package ctrip.android.reactnative;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * catch `activity` lifecycle
 */
public abstract class CRNActivityShadow {



    public void onCreate(CRNBaseActivity CRNBaseActivity, Bundle savedInstanceState) {

    }

    public void onStart(CRNBaseActivity CRNBaseActivity) {

    }


    public void onResume(CRNBaseActivity CRNBaseActivity) {
    }


    public void onPause(CRNBaseActivity CRNBaseActivity) {
    }


    public void onStop(CRNBaseActivity CRNBaseActivity) {
    }


    public void onDestory(CRNBaseActivity CRNBaseActivity) {
    }


    public boolean onKeyDown(CRNBaseActivity CRNBaseActivity, int keyCode, KeyEvent event) {
        // Returns false by default, so no key event is reported as handled unless a subclass
        // overrides this.
        return false;
    }


    public void onActivityResult(CRNBaseActivity CRNBaseActivity, int requestCode, int resultCode, Intent data) {

    }


    public void finish(CRNBaseActivity CRNBaseActivity) {

    }


    /**
     * This method has no access modifier, so only subclasses inside ctrip.android.reactnative can
     * override it.
     */
    void onWindowFocusChanged(CRNBaseActivity CRNBaseActivity, boolean hasFocus) {

    }
}
