package ctrip.base.component.dialog;

/**
 * What runs when the user answers a dialog.
 */
public interface CtripDialogHandleEvent {
    void callBack();
}
