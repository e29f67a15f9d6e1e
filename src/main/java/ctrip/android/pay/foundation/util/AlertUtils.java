package ctrip.android.pay.foundation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;

/**
 * The pay pages' alerts.
 */
public class AlertUtils {

    /**
     * Shows an error message over the fragment with one button (buttonText); the button runs
     * event. Nothing is shown when the fragment is gone.
     */
    public static void showErrorInfo(Fragment fragment, String message, String buttonText, String tag,
                                     CtripDialogHandleEvent event) {
        if (fragment == null || fragment.getFragmentManager() == null) {
            return;
        }
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag)
                .setDialogContext(message)
                .setPostiveText(buttonText)
                .setBackable(false)
                .setSpaceable(false)
                .setPostiveClickListener(event)
                .creat();
        CtripDialogManager.showDialogFragment(fragment.getFragmentManager(), model, fragment, fragment.getActivity());
    }

    /**
     * Shows an error message over the activity with one button (buttonText) that runs event; the
     * dialog stays until the button is tapped. Nothing is shown when the activity is closing.
     */
    public static void showErrorInfo(Activity activity, String message, String buttonText, String tag,
                                     CtripDialogHandleEvent event) {
        showExcute(activity, "", message, buttonText, null, tag, false, false, event, null);
    }

    /**
     * Shows a message over the activity with a confirm button (positiveEvent) and, when
     * negativeText is given, a cancel button (negativeEvent); backable lets back close it and
     * spaceable a tap outside. Works on the support-library and the androidx pages alike.
     */
    public static void showExcute(Activity activity, String title, String content, String positiveText,
                                  String negativeText, String tag, boolean backable, boolean spaceable,
                                  final CtripDialogHandleEvent positiveEvent, final CtripDialogHandleEvent negativeEvent) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(backable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveEvent != null) positiveEvent.callBack();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeEvent != null) negativeEvent.callBack();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(spaceable);
        dialog.show();
    }
}
