/*
 * Asks the user for permissions from a window-sized activity, along two paths chosen in onCreate
 * from the intent extras. start() puts the permission list in the intent and keeps the callback
 * and rationale types in static fields; EasyPermissions then requests the permissions. Results
 * flow through onRequestPermissionsResult to onPermissionsAllGranted or onPermissionsDenied, which
 * report to the callback, clear it and finish. startForVoIPCallPermission() asks for the
 * draw-over-apps permission instead, through a confirm dialog that opens system settings, and
 * onActivityResult rechecks the permission before starting VoIPDialingActivity. Touch events are
 * wrapped by the UBT tracker.
 */
package com.ctrip.ct.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.corpfoundation.ui.IOSConfirm;
import com.ctrip.ct.corpvoip.android.call.model.Account;
import com.ctrip.ct.corpvoip.android.call.ui.VoIPDialingActivity;
import com.ctrip.fx.ubt.missile.client.MethodWrapper;
import com.ctrip.fx.ubt.missile.client.SingletonFactory;
import com.ctrip.ubt.mobile.UBTUserActionTracker;

import ctrip.android.basebusiness.utils.CommonUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PermissionActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = PermissionActivity.class.getSimpleName();
    private static final int REQUEST_CODE_PERMISSION = 1001;
    /**
     * Request code for the overlay settings screen; onActivityResult acts only on this code.
     */
    public static final int OVERLAY_PERMISSION_REQ_CODE = 1234;
    private static final String KEY_EXTRA_PERMISSIONS = "KEY_EXTRA_PERMISSIONS";
    private static final String KEY_EXTRA_REQUEST_WINDOW = "KEY_EXTRA_REQUEST_WINDOW";
    private static final String KEY_EXTRA_ACCOUNT = "KEY_EXTRA_ACCOUNT";
    private static final String KEY_EXTRA_CALL_NUMBER = "KEY_EXTRA_CALL_NUMBER";
    private static final String KEY_EXTRA_DISPLAY_NUMBER = "KEY_EXTRA_DISPLAY_NUMBER";
    /**
     * Static so start can hand it to the activity before the activity exists; each start call
     * overwrites it, and nothing here clears it.
     */
    private static Enum[] rationaleTypes;

    public static final String ACTION_PERMISSION_CALLBACK = "ACTION_PERMISSION_CALLBACK";
    public static final String EXTRA_PERMISSION_GRANTED = "EXTRA_PERMISSION_GRANTED";

    private String[] requestPermissions;
    private boolean requestWindowPermission;
    /**
     * Static for the same reason. It is set only by start and cleared once a result is reported,
     * so each request gets at most one answer.
     */
    private static IPermissionCallBack mCallBack;
    private Account account;
    private String callNumber;
    private String displayNumber;

    /**
     * Returns whether the app may draw over other apps. Below M it reads AppOpsManager through
     * reflection and compares checkOp for the calling uid and this package with MODE_ALLOWED,
     * giving false on any exception. From O it uses checkOpNoThrow on the system alert window op,
     * and between M and O it asks Settings.canDrawOverlays.
     */
    public static boolean checkFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Class cls = Class.forName("android.content.Context");
                Field appOpsServiceField = cls.getDeclaredField("APP_OPS_SERVICE");
                appOpsServiceField.setAccessible(true);
                Object obj = appOpsServiceField.get(cls);
                // Without a String service name the reflective lookup cannot continue, so the
                // permission counts as missing.
                if (!(obj instanceof String)) return false;
                String appOpsService = (String) obj;
                obj = cls.getMethod("getSystemService", String.class).invoke(context, appOpsService);
                cls = Class.forName("android.app.AppOpsManager");
                Field modeAllowedField = cls.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                Method checkOp = cls.getMethod("checkOp", int.class, int.class, String.class);
                int result = (int) checkOp.invoke(obj, 24, Binder.getCallingUid(), context.getPackageName());
                return result == modeAllowedField.getInt(cls);
            } catch (Exception e) {
                return false;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0特殊处理
                AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsMgr == null)
                    return false;
                int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context
                        .getPackageName());
                // MODE_IGNORED is accepted as well as MODE_ALLOWED, so only other modes count as
                // not granted.
                return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED;
            } else {
                return Settings.canDrawOverlays(context);
            }
        }
    }

    /**
     * The callback and rationale types go into static fields before startActivity, because
     * onCreate and the result methods read them from there rather than from the intent.
     */
    public static void start(Context context, String[] permissions, Enum[] rationaleTypes, IPermissionCallBack callBack) {
        Intent intent = new Intent(context, PermissionActivity.class);
        // NEW_TASK lets a non-activity context start this.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PermissionActivity.KEY_EXTRA_PERMISSIONS, permissions);
        intent.putExtra(PermissionActivity.KEY_EXTRA_REQUEST_WINDOW, false);
        mCallBack = callBack;
        PermissionActivity.rationaleTypes = rationaleTypes;
        context.startActivity(intent);
    }

    public static void startForVoIPCallPermission(Context context, Account account, String phone, String displayPhone) {
        Intent intent = new Intent(context, PermissionActivity.class);
        // VoIPDialFragment hands over the application context when it asks first (not on WiFi)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A one-item permission array is still needed, since onCreate finishes at once when the
        // array is null or empty.
        intent.putExtra(PermissionActivity.KEY_EXTRA_PERMISSIONS, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
        intent.putExtra(PermissionActivity.KEY_EXTRA_REQUEST_WINDOW, true);
        // Account is read back with getParcelableExtra in onCreate. This path sets no callback, so
        // its outcome is the dialing screen or a toast.
        intent.putExtra(PermissionActivity.KEY_EXTRA_ACCOUNT, account);
        intent.putExtra(PermissionActivity.KEY_EXTRA_CALL_NUMBER, phone);
        intent.putExtra(PermissionActivity.KEY_EXTRA_DISPLAY_NUMBER, displayPhone);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with the current app language makes the dialog and rationale
        // strings load in that language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.CURRENT_LANGUAGE));
    }

    /**
     * Tracker failures are printed and swallowed so the touch is still dispatched. If the lookup
     * fails, after is skipped; if only before fails, after still runs with a null arg map.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MethodWrapper methodWrapper = null;
        Map<String, Object> arg = null;
        try {
            methodWrapper = SingletonFactory.getInjectLogic(UBTUserActionTracker.class);
            arg = methodWrapper.before(this, ev);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        boolean result = super.dispatchTouchEvent(ev);

        try {
            if (methodWrapper != null) {
                methodWrapper.after(arg, result, this, ev);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen's result code is ignored, and the permission state is checked again
        // directly. Either way the activity finishes, and the call goes ahead only when drawing
        // over apps is now allowed.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (!checkFloatPermission(this)) {
                List<String> list = new ArrayList<>();
                list.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
                Log.w(TAG, "SYSTEM_ALERT_WINDOW Permission Not Allowed");
                CommonUtil.showToast(CorpContextHolder.getContext().getResources().getString(R.string.popup_window_permission_tips));
            } else {
                Log.w(TAG, "SYSTEM_ALERT_WINDOW Permission Allowed");
                VoIPDialingActivity.start(this, callNumber, account, displayNumber);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // [START] 设置弹框的大小
        Window window = getWindow();
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        // Makes the window span the full width and be only as tall as its content.
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(mLayoutParams);
        // [END]

        Log.e(TAG, "build version +" + Build.VERSION.SDK_INT);
        requestPermissions = getIntent().getStringArrayExtra(KEY_EXTRA_PERMISSIONS);
        // With nothing to ask for, the activity finishes without calling the callback, so a start
        // caller gets no result in this case.
        if (requestPermissions == null || requestPermissions.length < 1) {
            Log.w(TAG, "request permissions can't be null or empty");
            finish();
            return;
        }
        requestWindowPermission = getIntent().getBooleanExtra(KEY_EXTRA_REQUEST_WINDOW, false);
        if (requestWindowPermission) {
            account = getIntent().getParcelableExtra(KEY_EXTRA_ACCOUNT);
            callNumber = getIntent().getStringExtra(KEY_EXTRA_CALL_NUMBER);
            displayNumber = getIntent().getStringExtra(KEY_EXTRA_DISPLAY_NUMBER);
            // Below M there is no runtime overlay check here, so dialing starts at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                VoIPDialingActivity.start(this, callNumber, account, displayNumber);
                finish();
            } else if (Settings.canDrawOverlays(this)) {
                Log.w(TAG, "SYSTEM_ALERT_WINDOW has been granted");
                VoIPDialingActivity.start(this, callNumber, account, displayNumber);
                finish();
            } else {
                // Not cancelable, so the user must pick a button. The positive one opens settings
                // and waits for onActivityResult, and the negative one finishes without dialing.
                IOSConfirm confirm = new IOSConfirm.Builder(this)
                        .setMessage(getResources().getString(R.string.request_permission_tips))
                        .setPositiveButton(getResources().getString(R.string.go_to_grant_permission), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDrawOverLays();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel_permission), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PermissionActivity.this.finish();
                            }
                        }).createConfirm();
                confirm.setCancelable(false);
                confirm.show();
                return;
            }
        } else {
            Log.w(TAG, "requestPermissions" + " start");
            String rationaleDes = "";
            // Joins the rationale names with 和; for types A and B the text is A和B, which is then
            // put into the rationale string resource. With no types the rationale stays empty and
            // no formatting is done.
            if (rationaleTypes != null && rationaleTypes.length > 0) {
                StringBuilder rationaleBuilder = new StringBuilder();
                for (Enum metaEnum : rationaleTypes) {
                    if (rationaleBuilder.length() > 0) {
                        rationaleBuilder.append("和");
                    }
                    rationaleBuilder.append(metaEnum.toString());
                }
                rationaleDes = rationaleBuilder.toString();
            }

            if (!rationaleDes.isEmpty()) {
                rationaleDes = String.format(getResources().getString(R.string.rationale), rationaleDes);
            }
            // EasyPermissions shows the rationale first when needed and then requests the
            // permissions; if all are already granted, it calls the @AfterPermissionGranted method
            // straight away.
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, REQUEST_CODE_PERMISSION, requestPermissions)
                            .setRationale(rationaleDes)
                            .setTheme(4)
                            .build());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    /**
     * EasyPermissions calls this once every requested permission is granted. The callback gets
     * true, or false after a failed second check on Xiaomi, always with a null list; then it is
     * cleared and the activity finishes.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION)
    public void onPermissionsAllGranted() {
        Log.w(TAG, "onPermissionsAllGranted");
        // Xiaomi devices may report grants that are not effective, so check again there
        boolean isReallyAllGranted = true;
        if (PermissionUtil.isXiaoMiBrand()) {
            isReallyAllGranted = PermissionUtil.doubleCheckPermissionGranted(this, requestPermissions);
        }

        if (mCallBack != null && isReallyAllGranted) {
            mCallBack.onPermissionsGranted(true, null);
        } else if (mCallBack != null) {
            mCallBack.onPermissionsGranted(false, null);
        }
        mCallBack = null;
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.w(TAG, "onPermissionsDenied");
        if (mCallBack != null) {
            mCallBack.onPermissionsGranted(false, perms);
        }
        mCallBack = null;
        finish();

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.w(TAG, "onPermissionsGranted");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.w(TAG, "requestPermissions" + " end");
        // Hands the result to EasyPermissions, which calls onPermissionsGranted,
        // onPermissionsDenied or the annotated method as fits.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Opens this app's page in the overlay settings; with no NEW_TASK flag, the result comes back
     * to onActivityResult under OVERLAY_PERMISSION_REQ_CODE.
     */
    public void requestDrawOverLays() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        intent.setFlags(0);
        startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
    }
}
