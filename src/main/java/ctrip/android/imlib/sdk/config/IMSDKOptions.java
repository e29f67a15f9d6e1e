package ctrip.android.imlib.sdk.config;

import ctrip.android.imlib.sdk.constant.EnvType;

/** Options IMSDK.init takes: the server environment and whether the SDK logs. */
public class IMSDKOptions {
    public EnvType envType = EnvType.PRD;
    public boolean enableLog;
}
