// Stand-in for the old WeChat share SDK (com.tencent.mm.sdk): the share channel hands its message to
// the WeChat app by an Intent and reads the answer WeChat sends back to the entry activity.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putByteArray("wx_stub_image", imageData);
    }
}
