package ctrip.android.reactnative.plugins;

/**
 * The plugin "Storage" (storage for the CRN page). The page script reaches it through CRNNativeCall; it offers no
 * function of its own here, so a call to it finds none.
 */
public class CRNStoragePlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Storage";
    }
}
