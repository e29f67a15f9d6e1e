package ctrip.android.pay.foundation.util;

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
}
