/*
 * Tells whether the app is in the foreground by scanning the running processes for one named after
 * the package with foreground importance.
 */
package ctrip.android.imkit.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class PackageManagerUtil {
    /** True when the app's process is the one in the foreground. */
    public static boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(p.processName)) {
                return true;
            }
        }
        return false;
    }
}
