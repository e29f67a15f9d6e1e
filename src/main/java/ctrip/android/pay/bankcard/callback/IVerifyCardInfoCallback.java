package ctrip.android.pay.bankcard.callback;

/**
 * Checks the card page's input before a submit or an SMS code; false when something is wrong.
 */
public interface IVerifyCardInfoCallback {
    boolean onCallbck(boolean isFromSms);
}
