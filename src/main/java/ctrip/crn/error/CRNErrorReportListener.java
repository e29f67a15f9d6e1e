package ctrip.crn.error;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableArray;

/**
 * Receives the errors the page script reports, with the instance they came from.
 */
public interface CRNErrorReportListener {

    void reportFatalException(ReactInstanceManager manager, String message, ReadableArray stackArray, int errorCode);

    void reportSoftException(ReactInstanceManager manager, String message, ReadableArray stackArray, int errorCode);

    void updateExceptionMessage(ReactInstanceManager manager, String message, ReadableArray details, int exceptionId);
}
