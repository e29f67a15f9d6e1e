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
     * Asks a question over the fragment with a confirm (positiveText) and a cancel (negativeText)
     * button, each running its event; backable: the back key closes it, spaceable: a tap outside
     * closes it. Nothing is shown when the fragment is gone.
     */
    public static void showExcute(Fragment fragment, String title, String content, String positiveText, String negativeText,
                                  String tag, boolean backable, boolean spaceable,
                                  CtripDialogHandleEvent positiveEvent, CtripDialogHandleEvent negativeEvent) {
        showExcute(fragment, title, content, positiveText, negativeText, tag, backable, spaceable, true, positiveEvent, negativeEvent);
    }

    /** As above, the buttons told to the fragment by the tag (CtripHandleDialogFragmentEvent) only. */
    public static void showExcute(Fragment fragment, String title, String content, String positiveText, String negativeText,
                                  String tag, boolean backable, boolean spaceable) {
        showExcute(fragment, title, content, positiveText, negativeText, tag, backable, spaceable, true, null, null);
    }

    /** As above; bussinessCancleable false keeps the dialog open until a button is tapped. */
    public static void showExcute(Fragment fragment, String title, String content, String positiveText, String negativeText,
                                  String tag, boolean backable, boolean spaceable, boolean bussinessCancleable,
                                  CtripDialogHandleEvent positiveEvent, CtripDialogHandleEvent negativeEvent) {
        if (fragment == null || fragment.getFragmentManager() == null) {
            return;
        }
        String message = title == null || title.isEmpty() ? content : title + "\n" + content;
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag)
                .setDialogContext(message)
                .setPostiveText(positiveText)
                .setNegativeText(negativeText)
                .setBackable(backable)
                .setSpaceable(spaceable)
                .setBussinessCancleable(bussinessCancleable)
                .setPostiveClickListener(positiveEvent)
                .setNegativeClickListener(negativeEvent)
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

    /**
     * The pay password is locked: the message with a reset-password button (resetEvent) and a
     * cancel button (cancelEvent); only a button closes it.
     */
    public static void pwdLockAlertFragment(Fragment fragment, String message, String resetText, String cancelText,
                                            CtripDialogHandleEvent resetEvent, CtripDialogHandleEvent cancelEvent) {
        showExcute(fragment, "", message, resetText, cancelText, "TAG_PAY_PASSWORD_LOCKED", false, false, false, resetEvent, cancelEvent);
    }
}
