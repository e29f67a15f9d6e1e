package ctrip.android.reactnative.plugins;

/**
 * The plugin "Screen" (screen settings of the CRN page). The page script reaches it through CRNNativeCall; it offers no
 * function of its own here, so a call to it finds none.
 */
public class CRNScreenPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Screen";
    }
}
