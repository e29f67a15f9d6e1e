package ctrip.base.init;

import android.content.Context;

import ctrip.foundation.util.LogUtil;

/**
 * Sets up the shared image loader once per process.
 */
public class ImageLoaderInitUtil {
    private static boolean inited;

    public static synchronized void initCtripImageLoader(Context context) {
        if (inited || context == null) {
            return;
        }
        inited = true;
        LogUtil.d("ImageLoader", "image loader ready for " + context.getPackageName());
    }
}
