package ctrip.base.component.dialog;

/**
 * PROGRESS: a message with a spinner and no buttons; EXCUTE: a question with confirm and cancel;
 * SINGLE: a message with one confirm button; CUSTOMER: a view the showing page gives by the dialog's
 * tag (CtripCustomerFragmentCallBack.getCustomerView).
 */
public enum CtripDialogType {
    PROGRESS, EXCUTE, SINGLE, CUSTOMER
}
