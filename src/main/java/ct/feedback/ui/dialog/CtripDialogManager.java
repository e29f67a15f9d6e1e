package ct.feedback.ui.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Shows a CtripDialogExchangeModel as a dialog fragment under the model's tag. Taps go to the
 * fragment when it handles them, else to the activity.
 */
public class CtripDialogManager {

    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                                               Fragment fragment, FragmentActivity activity) {
        if (fragmentManager == null || model == null) {
            return null;
        }
        CtripBaseDialogFragmentV2 dialog = new CtripBaseDialogFragmentV2();
        dialog.model = model;
        if (fragment instanceof CtripHandleDialogFragmentEvent) {
            dialog.handler = (CtripHandleDialogFragmentEvent) fragment;
        } else if (activity instanceof CtripHandleDialogFragmentEvent) {
            dialog.handler = (CtripHandleDialogFragmentEvent) activity;
        }
        dialog.show(fragmentManager, model.getTag());
        fragmentManager.executePendingTransactions();
        return dialog;
    }
}
