// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): receives what a native method called from JS throws.
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
