// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk): a share request is handed to the Weibo
// app by an Intent; Weibo answers with an Intent to the calling activity, read by handleWeiboResponse.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class TextObject extends BaseMediaObject {
    public String text;

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("wb_stub_text", text);
    }
}
