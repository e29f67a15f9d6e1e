// Stand-in for the old WeChat share SDK (com.tencent.mm.sdk): the share channel hands its message to
// the WeChat app by an Intent and reads the answer WeChat sends back to the entry activity.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String url) {
        this.webpageUrl = url;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("wx_stub_webpage_url", webpageUrl);
    }
}
