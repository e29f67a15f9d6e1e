package ctrip.android.reactnative.plugins;

/**
 * A plugin the page script calls through CRNNativeCall. Its methods marked @CRNPluginMethod are
 * found by CRNPluginManager under "pluginName.function".
 */
public interface CRNPlugin {
    String getPluginName();
}
