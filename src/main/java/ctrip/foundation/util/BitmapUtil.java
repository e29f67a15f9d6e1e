package ctrip.foundation.util;

import android.graphics.Bitmap;

public class BitmapUtil {
    /** Scales to the given size and recycles the source when a new bitmap was made. */
    public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) return src;
        Bitmap out = Bitmap.createScaledBitmap(src, width, height, true);
        if (out != src) src.recycle();
        return out;
    }
}
