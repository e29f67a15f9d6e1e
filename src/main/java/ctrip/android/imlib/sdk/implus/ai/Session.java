package ctrip.android.imlib.sdk.implus.ai;

/** A customer-service session: its id and mode (the status the chat is in). */
public class Session {
    public String sid;
    public int status;
}
