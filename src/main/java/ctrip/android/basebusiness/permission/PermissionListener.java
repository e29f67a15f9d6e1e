package ctrip.android.basebusiness.permission;

/**
 * Told how a runtime permission request ended.
 */
public interface PermissionListener {
    void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions);

    void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions);

    /** Some permissions were refused before: the screen may explain them, then request them. */
    void onShowRequestPermissionRationale(int requestCode, boolean shouldShow, String... permissions);

    void onPermissionsError(int requestCode, int[] grantResults, String errorFingerPrint, String... permissions);
}
