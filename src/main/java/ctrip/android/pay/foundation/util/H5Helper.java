package ctrip.android.pay.foundation.util;

import org.json.JSONObject;

import ctrip.android.common.hybrid.plugin.H5BusinessJob;

/**
 * Hands a pay job's answer to the page that asked for it.
 */
public class H5Helper {

    public static void callBackToH5(JSONObject result, H5BusinessJob.BusinessResultListener listener) {
        if (listener != null) {
            listener.asyncExcuteJobResult(result);
        }
    }
}
