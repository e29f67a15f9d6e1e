// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): what the host does on back when the page script does not take it.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
