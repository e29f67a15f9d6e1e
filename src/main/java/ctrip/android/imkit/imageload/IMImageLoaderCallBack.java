package ctrip.android.imkit.imageload;

import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

/**
 * Follows an image load started through IMIMImageLoaderProxy.
 */
public interface IMImageLoaderCallBack extends ImageLoadingListener {
}
