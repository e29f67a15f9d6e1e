// Stand-in for the old WeChat share SDK (com.tencent.mm.sdk): the share channel hands its message to
// the WeChat app by an Intent and reads the answer WeChat sends back to the entry activity.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean openWXApp();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
