package com.ctrip.ct.corpvoip.android.call.ui.dialog;

/**
 * Kinds of dialog: a text with one button, or a view the caller supplies.
 */
public enum CtripDialogType {
    SINGLE,
    CUSTOMER
}
