/*
 * Runs the runtime-permission round trip for an activity by reflection. needPermission either
 * calls back at once or starts the system request. The activity must pass its own permission
 * result on to onRequestPermissionsResult here so that the matching annotated method runs. Both
 * paths end in invoke, which picks the success or fail method with the same request code.
 */
package com.ctrip.ct.model.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * Runtime permissions for an activity: asks for the missing ones and calls the activity's
 * {@link PermissionSuccess} or {@link PermissionFail} method of the request code.
 */
public class PermissionGen {

    /** Calls the success method at once when all are granted, else asks for them. */
    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        // An empty permissions array leaves this true, so the success method runs without any
        // request; when even one permission is missing, the whole array is requested, including
        // the ones already granted.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            invoke(activity, requestCode, true);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Success needs a non-empty result array with every entry granted; an empty array, as when
        // the request is interrupted, counts as refused.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        invoke(activity, requestCode, granted);
    }

    private static void invoke(Activity activity, int requestCode, boolean success) {
        // Only methods declared on the activity's own class are searched, not inherited ones; the
        // first one whose annotation and request code match is called with no arguments, and when
        // none matches nothing happens.
        for (Method method : activity.getClass().getDeclaredMethods()) {
            boolean match = success
                    ? method.isAnnotationPresent(PermissionSuccess.class) && method.getAnnotation(PermissionSuccess.class).requestCode() == requestCode
                    : method.isAnnotationPresent(PermissionFail.class) && method.getAnnotation(PermissionFail.class).requestCode() == requestCode;
            if (match) {
                try {
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (Exception e) {
                    // Any reflection failure, including an exception thrown by the callback
                    // itself, comes out as an unchecked IllegalStateException.
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
