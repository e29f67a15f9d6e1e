/*
 * Finds the name of the process the code runs in, first from the platform call and then by
 * matching the process id.
 */
package ctrip.foundation.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Facts about the running app process.
 */
public class AppInfoUtil {

    /** The name of the current process, or "" when it can't be found. */
    public static String getProcessName(Context context) {
        // From API 28 on, Application.getProcessName needs no context; a null result falls back to
        // the search below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null) return name;
        }
        if (context == null) return "";
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // Our own pid picks our entry out of the running processes.
                if (info.pid == pid) return info.processName;
            }
        }
        return "";
    }
}
