// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk): a share request is handed to the Weibo
// app by an Intent; Weibo answers with an Intent to the calling activity, read by handleWeiboResponse.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
    public String title;
    public String description;
    public String actionUrl;
    public String identify;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    public void toBundle(Bundle bundle) {
        bundle.putString("wb_stub_title", title);
        bundle.putString("wb_stub_description", description);
        bundle.putString("wb_stub_action_url", actionUrl);
        bundle.putString("wb_stub_identify", identify);
        bundle.putByteArray("wb_stub_thumb", thumbData);
    }
}
