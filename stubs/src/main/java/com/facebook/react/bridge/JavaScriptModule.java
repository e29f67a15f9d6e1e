// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): a JS module Java can call.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
