package ctrip.android.view.h5.plugin;

/**
 * The state an H5 page's SOTP pipe request carries through the native send, handed back with its
 * answer.
 */
public class H5PipeCachebean {
}
