/*
 * Fragment that holds one custom view, set through setCustomView, and returns it from the dialog
 * callback only for the tag "voip_common_dialog"; every other tag gets null.
 */
package com.ctrip.ct.corpvoip.android.call.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ctrip.ct.corpvoip.android.call.ui.dialog.CtripCustomerFragmentCallBack;

public class VoipFragment  extends Fragment implements CtripCustomerFragmentCallBack {
    private View mCustomView;
    @Override
    public View getCustomerView(String tag) {
        if ("voip_common_dialog".equals(tag))
            return mCustomView;
        else
            return null;
    }

    public void setCustomView(View view){
        mCustomView = view;
    }
}
