/*
 * Starts a pay host page by parking its controller in PayDataStore and passing only the lookup tag
 * in the Intent.
 */
package ctrip.android.pay.foundation.util;

import android.app.Activity;
import android.content.Intent;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2;
import ctrip.android.pay.foundation.controller.IExecuteController;
import ctrip.android.pay.foundation.data.PayDataStore;

/**
 * Starts the pay pages.
 */
public class ActivityUtils {

    /** Opens a host page (CtripPayBaseActivity2) over activity that runs controller on itself. */
    public static void startCtripPayActivity2(Activity activity, IExecuteController controller) {
        // With no activity or no controller, nothing is stored or started.
        if (activity == null || controller == null) {
            return;
        }
        String tag = "ctripPayExecuteController" + System.currentTimeMillis();
        PayDataStore.INSTANCE.putValue(tag, controller);
        Intent intent = new Intent(activity, CtripPayBaseActivity2.class);
        intent.putExtra(CtripPayBaseActivity2.CONTROLLER_TAG_KEY, tag);
        activity.startActivity(intent);
        // The same animation resource is given as enter and exit, and the call comes right after
        // startActivity, as overridePendingTransition requires.
        activity.overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
    }
}
