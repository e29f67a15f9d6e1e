package ctrip.base.component.dialog;

/**
 * Handles the buttons of the app's dialogs, told by the dialog's tag.
 */
public interface CtripHandleDialogFragmentEventBase {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
