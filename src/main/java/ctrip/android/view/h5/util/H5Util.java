package ctrip.android.view.h5.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONObject;

import java.util.List;

import ctrip.android.view.h5.plugin.H5BaseUtilPlugin;
import ctrip.foundation.FoundationContextHolder;

/**
 * Helpers of the H5 container.
 */
public class H5Util {

    /** The class name of the screen on top of the app's task, null when unknown. */
    public static String getTopActivity(Activity activity) {
        try {
            if (activity != null) {
                ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
                if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                    return tasks.get(0).topActivity.getClassName();
                }
            }
        } catch (Exception ignored) {
            // fall back to the resumed screen
        }
        Activity current = FoundationContextHolder.getCurrentActivity();
        return current == null ? null : current.getClass().getName();
    }

    /** Whether there is a network and its type, as the page receives it. */
    public static JSONObject getNetworkInfo() {
        return H5BaseUtilPlugin.getNetworkInfo();
    }
}
