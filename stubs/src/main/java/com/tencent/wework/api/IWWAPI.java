// Stand-in for the WeWork (WeChat Work) open SDK (com.tencent.wework.api): the message is handed
// to the WeWork app by an Intent.
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWBaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    boolean isWWAppSupportAPI();

    boolean openWWApp();

    boolean sendMessage(WWBaseMessage message);
}
