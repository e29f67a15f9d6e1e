package ctrip.base.component.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a CtripDialogExchangeModel as a dialog fragment (androidx) under the model's tag. Button
 * taps go to the fragment when it handles them, else to the activity; a CUSTOMER dialog's view
 * comes from the fragment (else the activity) by the tag.
 */
public class CtripDialogManager {

    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                                               Fragment fragment, FragmentActivity activity) {
        if (fragmentManager == null || model == null) {
            return null;
        }
        CtripBaseDialogFragmentV2 dialog = new CtripBaseDialogFragmentV2();
        dialog.model = model;
        if (fragment instanceof CtripCustomerFragmentCallBack) {
            dialog.customer = (CtripCustomerFragmentCallBack) fragment;
        } else if (activity instanceof CtripCustomerFragmentCallBack) {
            dialog.customer = (CtripCustomerFragmentCallBack) activity;
        }
        if (fragment instanceof CtripHandleDialogFragmentEventBase) {
            dialog.handler = (CtripHandleDialogFragmentEventBase) fragment;
        } else if (activity instanceof CtripHandleDialogFragmentEventBase) {
            dialog.handler = (CtripHandleDialogFragmentEventBase) activity;
        }
        dialog.show(fragmentManager, model.getTag());
        fragmentManager.executePendingTransactions();
        return dialog;
    }
}
