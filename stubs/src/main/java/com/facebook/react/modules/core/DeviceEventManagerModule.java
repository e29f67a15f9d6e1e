// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the device event emitter JS listens on.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
