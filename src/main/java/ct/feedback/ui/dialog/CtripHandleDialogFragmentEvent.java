package ct.feedback.ui.dialog;

/**
 * Receives the button taps of a dialog shown by CtripDialogManager, with the dialog's tag.
 */
public interface CtripHandleDialogFragmentEvent {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
