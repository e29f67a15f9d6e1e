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
}
