package com.ctrip.ct.corpvoip.android.call.ui.dialog;

/**
 * Told when the button of a SINGLE dialog is pressed, by the dialog's tag.
 */
public interface CtripSingleDialogFragmentCallBack {

    void onSingleBtnClick(String tag);
}
