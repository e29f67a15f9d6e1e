/*
 * Static helpers that check Android runtime permissions and either report an immediate grant or
 * hand the request to PermissionActivity. checkPermissions guards against a null context and an
 * empty list before delegating to EasyPermissions. requestPermissions builds on checkPermissions
 * and calls back synchronously when everything is already held. The overlay and AppOps checks
 * return true below API 23, where runtime grants do not exist. No state is kept between calls.
 */
package com.ctrip.ct.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ctrip.ct.corpvoip.android.call.model.Account;

import pub.devrel.easypermissions.EasyPermissions;

/**
 *
 * 权限工具类
 */
public class PermissionUtil {
    private static final String TAG = PermissionUtil.class.getSimpleName();

    /**
     * 检查app是否获取相应权限
     * @param context 需要检查权限的Context
     * @param perms 需要检查的权限
     * @return 是否含有检查的权限
     */
    public static boolean checkPermissions(Context context, String... perms) {
        if (context == null) {
            Log.w(TAG, "Can't check permissions for null context");
            return false;
        }

        // An empty list yields false rather than a vacuous true, so requestPermissions with no
        // permissions still goes on to start PermissionActivity.
        if (perms.length < 1) {
            Log.w(TAG, "Can't check permissions for empty size");
            return false;
        }
        return EasyPermissions.hasPermissions(context, perms);
    }

    /**
     * 检查是否开启悬浮窗权限，仅适用于Android6.0以上手机，低版本直接返回true
     * @param context 需要检查权限的Context
     * @return 是否开启了悬浮窗
     */
    public static boolean checkWindowPermission(Context context) {
        // Settings.canDrawOverlays exists only from API 23, so older devices are reported as
        // allowed without a call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return Settings.canDrawOverlays(context);
    }

    /**
     * 二次判断拥有权限：同时检查AppOps状态与权限授予状态
     */
    public static boolean doubleCheckPermissionGranted(@NonNull Context context, @NonNull String[] perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // A permission passes if it maps to no AppOps operation, or if its mode is not
        // MODE_IGNORED and the package grant is PERMISSION_GRANTED. The first failure returns
        // false, and an empty array returns true.
        for (String perm: perms) {
            String op = AppOpsManagerCompat.permissionToOp(perm.toString());
            if (!TextUtils.isEmpty(op)) {
                // Only MODE_IGNORED fails at this step; any other mode falls through to the grant
                // check below.
                int mode = AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
                if (mode == AppOpsManagerCompat.MODE_IGNORED) {
                    return false;
                }
                if (ContextCompat.checkSelfPermission(context, perm.toString()) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 当前设备是否为小米
     */
    public static boolean isXiaoMiBrand() {
        // Exact, case-sensitive comparison with Build.MANUFACTURER.
        return Build.MANUFACTURER.equals("Xiaomi");
    }

    /**
     * No permission is checked here; after the null-context guard every argument is forwarded
     * unchanged to PermissionActivity.
     */
    public static void requestAlertWindowPermission(final Context context, final Account account, final String username, final String callerName) {

        if (context == null) {
            Log.w(TAG, "Can't check permissions for null context");
            return;
        }

        PermissionActivity.startForVoIPCallPermission(context, account, username, callerName);

    }

    /**
     * 运行时检查并申请权限
     * @param context 调用该接口的context
     * @param callBack 返回权限状态的回调
     * @param rationaleTypes 申请权限的类型
     * @param perms 需要申请的权限
     */
    public static void requestPermissions(final Context context, final IPermissionCallBack callBack, RationaleType[] rationaleTypes, String[] perms) {

        if (context == null) {
            Log.w(TAG, "Can't check permissions for null context");
            return;
        }

        // When all permissions are already held, the callback fires synchronously with true and a
        // null second argument, and no activity starts. Otherwise PermissionActivity is given the
        // callback to report the outcome.
        if (checkPermissions(context, perms)) {
            Log.w(TAG, "permissions has been granted");
            callBack.onPermissionsGranted(true, null);
            return;
        }

        PermissionActivity.start(context, perms, rationaleTypes, callBack);

    }

}
