package ctrip.android.imlib.sdk.implus.ai;

/** Whether a finished service session wants a rating, and whether it got one. */
public class ScoreFlag {
    public boolean needScored;
    public boolean hasScored;
    public String workSheetId;
    public String agentId;
}
