// Stand-in for the old WeChat share SDK (com.tencent.mm.sdk): the share channel hands its message to
// the WeChat app by an Intent and reads the answer WeChat sends back to the entry activity.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(Keys.ERR_CODE);
        errStr = bundle.getString(Keys.ERR_STR);
    }
}
