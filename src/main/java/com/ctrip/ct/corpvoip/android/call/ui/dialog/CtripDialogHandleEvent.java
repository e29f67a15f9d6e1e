package com.ctrip.ct.corpvoip.android.call.ui.dialog;

/**
 * Called when a dialog is closed.
 */
public interface CtripDialogHandleEvent {

    void callBack();
}
