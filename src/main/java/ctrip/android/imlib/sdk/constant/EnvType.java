package ctrip.android.imlib.sdk.constant;

/** The server environment the IM SDK talks to. */
public enum EnvType {
    FAT, UAT, PRD, LPT
}
