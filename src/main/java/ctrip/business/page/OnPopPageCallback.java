package ctrip.business.page;

import org.json.JSONObject;

/**
 * A native page told that the pages above it were closed, with the parameters handed back.
 */
public interface OnPopPageCallback {
    void popPageWithParamters(JSONObject paramters);
}
