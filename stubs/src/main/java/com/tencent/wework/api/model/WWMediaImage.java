// Stand-in for the WeWork (WeChat Work) open SDK (com.tencent.wework.api): the message is handed
// to the WeWork app by an Intent.
package com.tencent.wework.api.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WWMediaImage extends WWBaseMessage {
    public String fileName;
    public byte[] fileData;

    public WWMediaImage(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            fileData = out.toByteArray();
        }
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("ww_stub_file_name", fileName);
        bundle.putByteArray("ww_stub_file_data", fileData);
    }
}
