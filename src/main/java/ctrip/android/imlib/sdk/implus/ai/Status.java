package ctrip.android.imlib.sdk.implus.ai;

/** The status part of an IM+ service reply: code 0 means the call worked. */
public class Status {
    public int code;
    public String msg;
}
