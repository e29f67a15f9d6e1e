// Stand-in for the WeWork (WeChat Work) open SDK (com.tencent.wework.api): the message is handed
// to the WeWork app by an Intent.
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaLink extends WWBaseMessage {
    public String thumbUrl;
    public String webpageUrl;
    public String title;
    public String description;

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("ww_stub_thumb_url", thumbUrl);
        bundle.putString("ww_stub_webpage_url", webpageUrl);
        bundle.putString("ww_stub_title", title);
        bundle.putString("ww_stub_description", description);
    }
}
