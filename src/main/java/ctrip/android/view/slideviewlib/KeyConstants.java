package ctrip.android.view.slideviewlib;

/**
 * Names and keys of the risk check. The verify message keys are the names of VerifyMsgModel's
 * fields. The AES salt (hex), iv (hex) and key of the check are this build's own settings, not the
 * product's values; the stand-in risk service (stubs.server.framework.RiskCheckHandler) shares them.
 */
public class KeyConstants {
    public static final String VERIFYMSG_SLIDING_TIME = "slidingTime";
    public static final String VERIFYMSG_SLIDING_TRACK = "slidingTrack";
    public static final String VERIFYMSG_VALUE = "value";
    public static final String VERIFYMSG_TIMEZONE = "timezone";
    public static final String VERIFYMSG_INPUT_TIME = "inputTime";

    public static final String AES_SALT = "3a7c19e05b82d46f0e91c37a58b2d4f6";
    public static final String AES_IV = "c4e1072b9d36a85f13e7b0d94a6c2f58";
    public static final String AES_KEY = "local-build-risk-check";
}
