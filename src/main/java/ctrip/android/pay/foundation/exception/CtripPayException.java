package ctrip.android.pay.foundation.exception;

/**
 * A payment that can't be started, with the message to show.
 */
public class CtripPayException extends Exception {
    public CtripPayException(String message) {
        super(message);
    }
}
