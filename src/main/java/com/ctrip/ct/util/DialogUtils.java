/*
 * Builds and shows the app's dialogs. The two confirm dialogs are IOSConfirm dialogs built on an
 * activity, with their texts taken from MyContextWrapper's context rather than from that activity.
 * Each returns the shown dialog so callers can dismiss it. The progress helpers work as a pair:
 * showProgressDialog shows a cancellable dialog and dismissProgressDialog closes it.
 */
package com.ctrip.ct.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.corpfoundation.ui.IOSConfirm;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;

/**
 * The app's stock dialogs: exit confirmation, GPS-off tip and a progress dialog.
 */
public class DialogUtils {

    /** Asks whether to leave the app; yes finishes every activity. */
    public static Dialog showConfirmExitAppDialog(Activity activity) {
        Context text = MyContextWrapper.getContextWrapper();
        IOSConfirm dialog = new IOSConfirm.Builder(activity)
                .setMessage(text.getString(R.string.exit_app_tips))
                .setPositiveButton(text.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closed before finishAllActivities, so the dialog is no longer showing
                        // when the activity holding it finishes.
                        dialog.dismiss();
                        CorpActivityNavigator.getInstance().finishAllActivities();
                    }
                })
                .setNegativeButton(text.getString(R.string.cancel), null)
                .createConfirm();
        dialog.show();
        return dialog;
    }

    /** Tells that location needs GPS and offers the location settings. */
    public static IOSConfirm showLocationTipsDialog() {
        // The dialog attaches to whatever activity the navigator reports as current, and that same
        // activity then launches the settings screen.
        final Activity activity = CorpActivityNavigator.getInstance().currentActivity();
        Context text = MyContextWrapper.getContextWrapper();
        IOSConfirm dialog = new IOSConfirm.Builder(activity)
                .setMessage(text.getString(R.string.location_gps_tips))
                .setPositiveButton(text.getString(R.string.location_open_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DeviceUtils.gotoLocationSettings(activity);
                    }
                })
                .setNegativeButton(text.getString(R.string.cancel), null)
                .createConfirm();
        dialog.show();
        return dialog;
    }

    /** A cancellable spinner with the message. */
    public static ProgressDialog showProgressDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Cancellable, so pressing back cancels it and runs cancelListener, which may be null.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public static void dismissProgressDialog(ProgressDialog dialog) {
        // Accepts null or an already closed dialog, and then does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
