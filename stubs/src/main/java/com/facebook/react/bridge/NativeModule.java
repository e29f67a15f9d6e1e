// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): a Java module JS can call.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    boolean canOverrideExistingModule();

    void onCatalystInstanceDestroy();
}
