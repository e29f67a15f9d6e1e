// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the
// module JS reports its errors to; as in the app's patched runtime it hands them to the
// CRN error report listener with the instance they came from.
package com.facebook.react.modules.core;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import ctrip.crn.error.CRNErrorReportListener;

public class ExceptionsManagerModule extends BaseJavaModule {
    private final ReactInstanceManager mManager;
    private final CRNErrorReportListener mListener;

    public ExceptionsManagerModule(ReactInstanceManager manager, CRNErrorReportListener listener) {
        mManager = manager;
        mListener = listener;
    }

    @Override
    public String getName() {
        return "ExceptionsManager";
    }

    @ReactMethod
    public void reportFatalException(String message, ReadableArray stack, int id) {
        if (mListener != null) mListener.reportFatalException(mManager, message, stack, id);
    }

    @ReactMethod
    public void reportSoftException(String message, ReadableArray stack, int id) {
        if (mListener != null) mListener.reportSoftException(mManager, message, stack, id);
    }

    @ReactMethod
    public void updateExceptionMessage(String message, ReadableArray stack, int id) {
        if (mListener != null) mListener.updateExceptionMessage(mManager, message, stack, id);
    }
}
