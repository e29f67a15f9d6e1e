package ctrip.android.imlib.sdk.implus.ai;

/** The customer-service group a chat runs in. */
public class Group {
    public String id;
    public String name;
    public Mode.ConfigMode configMode;
}
