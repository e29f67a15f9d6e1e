// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): a JS function handed to a native method.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);

    /**
     * The patched runtime's repeatable form: sends an event to the JS function behind this
     * callback; unlike invoke it may be called any number of times.
     */
    void invokeEvent(String eventName, WritableNativeMap data);
}
