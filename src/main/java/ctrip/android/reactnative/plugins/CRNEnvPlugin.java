package ctrip.android.reactnative.plugins;

/**
 * The plugin "Env" (environment facts for the CRN page). The page script reaches it through CRNNativeCall; it offers no
 * function of its own here, so a call to it finds none.
 */
public class CRNEnvPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Env";
    }
}
