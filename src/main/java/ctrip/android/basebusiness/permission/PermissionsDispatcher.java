/*
 * Checks runtime permissions for a support-library fragment or an activity, requests only the
 * missing ones, and turns the system's answer into PermissionListener calls. A screen calls
 * checkPermissions or checkPermissionsByFragment, then passes its own request-permissions result
 * to onRequestPermissionsResult with the same listener, which splits it into granted and refused.
 * No state is kept between calls; only the request code links a request to its answer.
 */
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for a screen: checks them, requests the missing ones and hands the
 * outcome to a PermissionListener.
 */
public class PermissionsDispatcher {

    /**
     * Tells the listener at once when all permissions are held; otherwise asks for a rationale
     * when one was refused before, or requests the missing ones.
     */
    public static void checkPermissionsByFragment(Fragment fragment, int requestCode, PermissionListener listener, String... permissions) {
        // A fragment with no context or an empty permission list is reported as an error with an
        // empty results array, and nothing is requested.
        if (fragment == null || fragment.getContext() == null || permissions == null || permissions.length == 0) {
            if (listener != null) listener.onPermissionsError(requestCode, new int[0], "no screen or permissions", permissions);
            return;
        }
        // Only permissions not yet granted are collected, so a request never asks again for ones
        // already held.
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            // A new int array is all zeros and PERMISSION_GRANTED is 0, so every entry reads as
            // granted.
            int[] results = new int[permissions.length];
            if (listener != null) listener.onPermissionsGranted(requestCode, results, permissions);
            return;
        }
        String[] denied = missing.toArray(new String[0]);
        boolean rationale = false;
        // The |= does not short-circuit: the rationale path is taken if any one of the missing
        // permissions needs it.
        for (String p : denied) rationale |= fragment.shouldShowRequestPermissionRationale(p);
        // With no listener to explain a rationale, the missing permissions are requested directly
        // instead.
        if (rationale && listener != null) {
            listener.onShowRequestPermissionRationale(requestCode, true, denied);
        } else {
            requestPermissionsByFragment(fragment, requestCode, denied);
        }
    }

    /** As checkPermissionsByFragment, for an activity. */
    public static void checkPermissions(Activity activity, int requestCode, PermissionListener listener, String... permissions) {
        // No separate context check is needed here, since the activity itself serves as the
        // context.
        if (activity == null || permissions == null || permissions.length == 0) {
            if (listener != null) listener.onPermissionsError(requestCode, new int[0], "no screen or permissions", permissions);
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            int[] results = new int[permissions.length];
            if (listener != null) listener.onPermissionsGranted(requestCode, results, permissions);
            return;
        }
        String[] denied = missing.toArray(new String[0]);
        boolean rationale = false;
        for (String p : denied) rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        if (rationale && listener != null) {
            listener.onShowRequestPermissionRationale(requestCode, true, denied);
        } else {
            requestPermissions(activity, requestCode, denied);
        }
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (activity != null && permissions != null && permissions.length > 0) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void requestPermissionsByFragment(Fragment fragment, int requestCode, String... permissions) {
        if (fragment != null && permissions != null && permissions.length > 0) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /** Splits the answer into the granted and the refused permissions and tells the listener of each. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        // Without a listener there is no one to tell, so the answer is dropped.
        if (listener == null || permissions == null || grantResults == null) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The loop stops at the shorter array; for example, permissions [CAMERA, LOCATION] with
        // results [GRANTED, DENIED] put CAMERA in granted and LOCATION in denied.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Both callbacks can fire for one answer, granted first, and each gets the full
        // grantResults array, not only its own entries.
        if (!granted.isEmpty()) listener.onPermissionsGranted(requestCode, grantResults, granted.toArray(new String[0]));
        if (!denied.isEmpty()) listener.onPermissionsDenied(requestCode, grantResults, denied.toArray(new String[0]));
    }
}
