/*
 * Static helpers for activities and the app process: exiting, looking up per-activity codes and
 * launch modes from the manifest, reading version data, checking the thread and the foreground
 * state, launching other apps, and overriding transitions by reflection. initActivityCode must run
 * before the lookups; until it has, getActivityCode returns -1 and getActivityMode returns 0.
 * Exiting logs and finishes every activity, then, 300 ms later on the UI thread, kills background
 * processes and optionally ends the process.
 */
package com.ctrip.ct.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.model.log.LeomaLogInfo;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public final class ActivityUtils {
    /**
     * 用于标识不需要修改转场动画的时候
     */
    public static final int NO_ANIMATION = 0;
    private static final String TAG = ActivityUtils.class.getName();
    /**
     * Maps an activity class name to that name's String hashCode; it is filled only by
     * initActivityCode.
     */
    private static final HashMap<String, Integer> mActivityCodeMap = new HashMap<>();
    /**
     * Maps an activity class name to its manifest launch mode.
     */
    private static final HashMap<String, Integer> mActivityLanchMode = new HashMap<>();
    /**
     * Set before the lookup so that later calls skip it, and cleared on failure so that a later
     * call can retry.
     */
    private static boolean inited = false;

    /**
     * Records the exit log and the analytics termination first, while the app is still running,
     * then finishes all activities and exits the process.
     */
    public static void exitApp(final Activity activity) {
        LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.APPEXIT, null, null);
        CorpLog.e("exitApp", LeomaLogInfo.getInstance().toString());
        UBTMobileAgent.getInstance().appTerminated();
        CorpActivityNavigator.getInstance().finishAllActivities();
        exitApp(activity, true);
    }

    public static void exitApp(final Activity activity, final boolean processExit) {
        // Runs 300 ms later on the UI thread; any exception is only logged.
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ActivityManager am = (ActivityManager) CorpConfig.appContext.getSystemService(Activity.ACTIVITY_SERVICE);
                    am.killBackgroundProcesses(CorpConfig.appContext.getPackageName());
                    if (processExit) {
                        // Ends the process only when processExit is true; otherwise only the
                        // package's background processes are killed.
                        System.exit(0);
                    }
                } catch (final Exception e) {
                    log(e);
                }
            }
        }, 300);
    }

    /**
     * Returns -1 for a class not found in the manifest scan, or for any class before
     * initActivityCode. A registered class gets the hashCode of its fully qualified name.
     */
    public static int getActivityCode(final Class<?> cls) {
        int code = -1;
        try {
            if (mActivityCodeMap.containsKey(cls.getName())) {
                code = mActivityCodeMap.get(cls.getName());
            }
        } catch (final Exception e) {
            log(e);
        }
        return code;
    }

    public static int getActivityMode(final Class<?> cls) {
        // An unknown class yields 0, which is the same value as ActivityInfo.LAUNCH_MULTIPLE
        // (standard mode).
        int mode = 0;
        if (mActivityLanchMode != null) {
            final Integer a = mActivityLanchMode.get(cls.getName());
            mode = a == null ? 0 : a;
        }
        return mode;
    }

    public static int getVersionCode(final Context mContext) {
        // Stays 0 if the app's own package cannot be found.
        int versionCode = 0;
        final PackageManager manager = mContext.getPackageManager();
        try {
            final PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(final Context mContext) {
        String versionName = "";
        final PackageManager manager = mContext.getPackageManager();
        try {
            final PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void initActivityCode(final Context context) {
        if (!inited) {
            try {
                inited = true;
                // GET_ACTIVITIES is needed for info.activities to be filled; a package with no
                // activities leaves it null, and then the maps stay empty.
                final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info.activities != null && info.activities.length > 0) {
                    for (final ActivityInfo activityInfo : info.activities) {
                        mActivityCodeMap.put(activityInfo.name, activityInfo.name.hashCode());
                        mActivityLanchMode.put(activityInfo.name, activityInfo.launchMode);
                    }
                }
            } catch (final Exception e) {
                inited = false;
                log(e);
            }
        }
    }

    public static boolean isMainThread() {
        // True only when called on the thread that owns the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 检查app进程是否在前台运行
     */
    public static boolean isOnForeground(final Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is requested; the app counts as in the foreground when that task's
        // top activity belongs to its own package.
        final List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo.size() > 0 && context.getPackageName().equals(taskInfo.get(0).topActivity.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 通过包名启动app
     */
    public static void launchApp(final String packageName, final Activity activity) {
        // A null activity or an empty package name throws before any work is done. Other failures,
        // such as a package with no launch intent, are caught and printed instead.
        if (activity == null) {
            throw new NullPointerException("activity can't be null!");
        }
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("packageName can't be empty!");
        }
        try {
            activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过包名启动app
     */
    public static void launchApp(final String packageName, final Bundle bundle, final Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can't be null!");
        }
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("packageName can't be empty!");
        }
        try {
            final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            // Extras are added only when a bundle is given; a null launch intent fails here, and
            // the catch below handles it.
            if (bundle != null)
                intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private static void log(final Throwable e) {
        CorpLog.e(TAG, e.getLocalizedMessage());
    }

    /**
     * Finds Activity.overridePendingTransition(int, int) by reflection and invokes it on the given
     * activity; any failure is only logged.
     */
    public static void overridePendingTransition(final Activity activity, final int enterAnim, final int exitAnim) {
        try {
            final Method m = Activity.class.getMethod("overridePendingTransition", new Class[] {
                int.class,
                int.class
            });
            m.invoke(activity, enterAnim, exitAnim);
        } catch (final Exception e) {
            log(e);
        }
    }
}
