package ctrip.android.view.slideviewlib;

/**
 * Names and keys of the risk check. The verify message keys are the names of VerifyMsgModel's
 * fields. The AES salt, iv and key of the check are the product's hidden values and are not in
 * this source: without them no cipher is made and the risk check cannot pass (CheckLogin).
 */
public class KeyConstants {
    public static final String VERIFYMSG_SLIDING_TIME = "slidingTime";
    public static final String VERIFYMSG_SLIDING_TRACK = "slidingTrack";
    public static final String VERIFYMSG_VALUE = "value";
    public static final String VERIFYMSG_TIMEZONE = "timezone";
    public static final String VERIFYMSG_INPUT_TIME = "inputTime";

    public static final String AES_SALT = null;
    public static final String AES_IV = null;
    public static final String AES_KEY = null;
}
