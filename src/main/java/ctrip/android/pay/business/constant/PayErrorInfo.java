package ctrip.android.pay.business.constant;

/**
 * The result of one check of what the user entered: the message to show (-1 when the check
 * passed) and the kind of field it concerns.
 */
public class PayErrorInfo {
    public int errorInfoResId = -1;
    public int errorType;
}
