package ctrip.business.pay;

/**
 * The answer of a standalone third-party payment: its result code (0 paid, 1 failed, 2 cancelled)
 * and the result as JSON.
 */
public interface ThirdPayResultCallback {
    void onResult(int code, String result);
}
