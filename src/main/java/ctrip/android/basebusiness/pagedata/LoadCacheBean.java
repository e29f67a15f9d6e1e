package ctrip.android.basebusiness.pagedata;

/**
 * What the app has loaded of the shared base data, kept for the app's life (one instance): the
 * number of deposit (debit) cards the bank data holds.
 */
public class LoadCacheBean extends CacheBean {
    private static final LoadCacheBean INSTANCE = new LoadCacheBean();

    public int depositCardCount;

    public static LoadCacheBean getInstance() {
        return INSTANCE;
    }
}
