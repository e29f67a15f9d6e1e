// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): a JS
// callback id handed to a native method; like the runtime it may be invoked only once.
package com.facebook.react.bridge;

public final class CallbackImpl implements Callback {
    private final CatalystInstance mInstance;
    private final int mCallbackId;
    private boolean mInvoked;

    public CallbackImpl(CatalystInstance instance, int callbackId) {
        mInstance = instance;
        mCallbackId = callbackId;
    }

    @Override
    public synchronized void invoke(Object... args) {
        if (mInvoked) {
            throw new RuntimeException("Illegal callback invocation from native module. This callback type only permits a single invocation from native code.");
        }
        mInstance.invokeCallback(mCallbackId, args == null ? new Object[0] : args);
        mInvoked = true;
    }

    @Override
    public void invokeEvent(String eventName, WritableNativeMap data) {
        mInstance.invokeCallbackEvent(mCallbackId, eventName, data);
    }
}
