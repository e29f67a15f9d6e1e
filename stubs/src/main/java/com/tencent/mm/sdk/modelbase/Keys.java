// Stand-in for the old WeChat share SDK (com.tencent.mm.sdk): the share channel hands its message to
// the WeChat app by an Intent and reads the answer WeChat sends back to the entry activity.
// The extra names of the hand-off between this app and the WeChat app.
package com.tencent.mm.sdk.modelbase;

public final class Keys {
    public static final String TYPE = "wx_stub_type";
    public static final String TRANSACTION = "wx_stub_transaction";
    public static final String ERR_CODE = "wx_stub_err_code";
    public static final String ERR_STR = "wx_stub_err_str";
    public static final String APP_ID = "wx_stub_app_id";
    public static final String CALLER = "wx_stub_caller_package";

    private Keys() {
    }
}
