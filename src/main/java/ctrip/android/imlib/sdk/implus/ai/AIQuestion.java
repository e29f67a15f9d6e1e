package ctrip.android.imlib.sdk.implus.ai;

/** A suggested question for what the user is typing (keyWord). */
public class AIQuestion {
    public String question;
    public String keyWord;
    public String relationGuid;
}
