package ctrip.android.imkit.widget.dialog;

/**
 * Told which button of an IMKit dialog was tapped, with the dialog's tag.
 */
public interface IMKitHandleInfoDialogEvent {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
