package com.ctrip.ct.common;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.util.DeviceUtils;

/**
 * Helpers of the newer screens.
 */
public class CorpCommonUtils {

    /** Whether the app is in the foreground now. */
    public static boolean isAppOnForeground() {
        return CorpContextHolder.getContext() != null && DeviceUtils.isOnForeground(CorpContextHolder.getContext());
    }
}
