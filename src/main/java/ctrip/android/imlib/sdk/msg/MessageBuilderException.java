package ctrip.android.imlib.sdk.msg;

/** A message could not be built from the given values. */
public class MessageBuilderException extends Exception {
    public MessageBuilderException(String message) {
        super(message);
    }
}
