// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk): a share request is handed to the Weibo
// app by an Intent; Weibo answers with an Intent to the calling activity, read by handleWeiboResponse.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putByteArray("wb_stub_image", imageData);
    }
}
