package ctrip.android.reactnative;

import org.json.JSONObject;

import ctrip.android.basebusiness.activity.ActivityStack;

/**
 * Pops pages back to a named one and hands it the given parameters.
 */
public interface IPageManager {
    void popPageWithCallback(ActivityStack.ActivityProxy activityProxy, String pageName, JSONObject paramters);
}
