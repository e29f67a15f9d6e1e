package ctrip.business.pay;

/**
 * Called when the refund widget is done, so the caller can reload its page.
 */
public interface IOnReundCallback {
    void onRefundCallback();
}
