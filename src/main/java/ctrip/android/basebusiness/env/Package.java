package ctrip.android.basebusiness.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ctrip.foundation.FoundationContextHolder;

/**
 * Facts about the installed app package.
 */
public class Package {

    /** A release (market) build: the app is not debuggable. */
    public static boolean isMCDPackage() {
        Context context = FoundationContextHolder.context;
        return context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** A debuggable (development) build of the app. */
    public static boolean isPackageDebugable() {
        return !isMCDPackage();
    }

    /** The version name shown to the user. */
    public static String appDislayVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The build number of the installed package (its version code). */
    public static String getPackageBuildID() {
        PackageInfo info = packageInfo(FoundationContextHolder.context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) return null;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
