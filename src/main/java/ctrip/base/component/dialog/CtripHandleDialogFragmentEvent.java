package ctrip.base.component.dialog;

/**
 * A page that handles the buttons of the dialogs it shows through CtripDialogManager, told by the
 * dialog's tag (the pay pages' name for CtripHandleDialogFragmentEventBase).
 */
public interface CtripHandleDialogFragmentEvent extends CtripHandleDialogFragmentEventBase {
}
