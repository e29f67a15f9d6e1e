/*
 * Exposes the app's channel id and source id to the page script as constants of the native module
 * "Channel". The values are read from the host's context config each time React asks for the
 * constants. Both fall back to an empty string when the config or its channel info is missing.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.reactnative.CRNConfig;

/**
 * The module "Channel": the app's distribution channel, as the host configures it.
 */
public class CRNChannelEnv extends ReactContextBaseJavaModule {

    /** The channel the app was distributed through. */
    public static class ChannelInfo {
        public String channelId;
        public String sourceId;
    }

    public CRNChannelEnv(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Channel";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        ChannelInfo info = CRNConfig.getContextConfig() == null ? null : CRNConfig.getContextConfig().getChannelInfo();
        // Only a missing config or a missing ChannelInfo becomes an empty string. A ChannelInfo
        // whose channelId or sourceId is null passes that null through.
        constants.put("channelId", info == null ? "" : info.channelId);
        constants.put("sourceId", info == null ? "" : info.sourceId);
        return constants;
    }
}
