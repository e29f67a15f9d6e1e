package ctrip.android.pay.view.sdk.base;

/**
 * Thrown when the pay worker is given what it can't work with.
 */
public class PayWorkerException extends Exception {
    public PayWorkerException(String message) {
        super(message);
    }
}
