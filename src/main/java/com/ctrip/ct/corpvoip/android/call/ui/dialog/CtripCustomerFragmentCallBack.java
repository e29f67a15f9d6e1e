package com.ctrip.ct.corpvoip.android.call.ui.dialog;

import android.view.View;

/**
 * Supplies the view of a CUSTOMER dialog, by the dialog's tag.
 */
public interface CtripCustomerFragmentCallBack {

    View getCustomerView(String tag);
}
