// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): a JS function handed to a native method.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
