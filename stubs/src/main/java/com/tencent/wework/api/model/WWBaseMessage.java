// Stand-in for the WeWork (WeChat Work) open SDK (com.tencent.wework.api): the message is handed
// to the WeWork app by an Intent.
package com.tencent.wework.api.model;

import android.os.Bundle;

public abstract class WWBaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;

    public void toBundle(Bundle bundle) {
        bundle.putString("ww_stub_app_pkg", appPkg);
        bundle.putString("ww_stub_app_name", appName);
        bundle.putString("ww_stub_app_id", appId);
        bundle.putString("ww_stub_agent_id", agentId);
    }
}
