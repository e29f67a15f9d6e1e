package ctrip.android.pay.foundation.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

    /** As above, over the activity's pages; nothing is shown when the activity is gone. */
    public static void showErrorInfo(FragmentActivity activity, String message, String buttonText, String tag,
                                     CtripDialogHandleEvent event) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag)
                .setDialogContext(message)
                .setPostiveText(buttonText)
                .setBackable(false)
                .setSpaceable(false)
                .setPostiveClickListener(event)
                .creat();
        CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), model, null, activity);
    }
}
