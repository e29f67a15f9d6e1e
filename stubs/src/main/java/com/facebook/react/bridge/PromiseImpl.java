// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): a
// promise settled through its resolve or reject callback.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private static final String DEFAULT_ERROR = "EUNSPECIFIED";
    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) {
            mResolve.invoke(value);
            mResolve = null;
            mReject = null;
        }
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(String code, Throwable e) {
        reject(code, e == null ? null : e.getMessage(), e);
    }

    @Override
    public void reject(String code, String message, Throwable e) {
        if (mReject != null) {
            WritableNativeMap error = new WritableNativeMap();
            error.putString("code", code == null ? DEFAULT_ERROR : code);
            // A null message stays null here, unlike React Native, which puts a default text and
            // also adds userInfo and nativeStackAndroid.
            error.putString("message", message);
            mReject.invoke(error);
            mResolve = null;
            mReject = null;
        }
    }
}
