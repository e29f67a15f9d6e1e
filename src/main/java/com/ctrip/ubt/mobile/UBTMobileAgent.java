package com.ctrip.ubt.mobile;

import java.util.Map;

import ctrip.foundation.util.LogUtil;

/**
 * The user-behaviour tracking agent: records the app's reports.
 */
public class UBTMobileAgent {
    private static final UBTMobileAgent instance = new UBTMobileAgent();

    public static UBTMobileAgent getInstance() {
        return instance;
    }

    /** Records a fatal error of a page script. */
    public void wrapReactJSException(Map<String, Object> errorInfo) {
        LogUtil.logTrace("o_crn_js_exception", errorInfo);
    }
}
