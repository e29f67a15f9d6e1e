package ctrip.android.basebusiness.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The framework's base screen.
 */
public class CtripBaseActivity extends FragmentActivity implements ActivityStack.ActivityProxy {

    /** Closes this screen. */
    public void finishCurrentActivity() {
        finish();
    }
}
