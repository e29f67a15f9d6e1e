package ctrip.android.imkit.imageload;

/**
 * A load callback for images shown in a view (gallery pages, common images).
 */
public interface DrawableLoadListener extends IMImageLoaderCallBack {
}
