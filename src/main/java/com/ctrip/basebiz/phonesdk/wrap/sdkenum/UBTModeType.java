package com.ctrip.basebiz.phonesdk.wrap.sdkenum;

/**
 * Whether the SDK's traces go nowhere, through the app's UBT agent or through the SDK's own.
 */
public enum UBTModeType {
    NOUSEUBT,
    USEUBT_APP,
    USEUBT_SDK
}
