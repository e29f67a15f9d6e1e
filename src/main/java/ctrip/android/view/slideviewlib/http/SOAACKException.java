package ctrip.android.view.slideviewlib.http;

/**
 * A reply that came back over HTTP but whose ResponseStatus.Ack says "Failure".
 */
public class SOAACKException extends Exception {
    public SOAACKException(String message) {
        super(message);
    }
}
