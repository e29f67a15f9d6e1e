package ctrip.business.imageloader.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Follows one load of CtripImageLoader: started, then complete with the bitmap or failed with
 * its cause. view is the target image view, null for a bitmap load.
 */
public interface ImageLoadListener {

    void onLoadingStarted(String url, ImageView view);

    void onLoadingFailed(String url, ImageView view, Throwable cause);

    void onLoadingComplete(String url, ImageView view, Bitmap bitmap);
}
