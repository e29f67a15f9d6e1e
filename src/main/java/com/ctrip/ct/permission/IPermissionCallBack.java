package com.ctrip.ct.permission;

import java.util.List;

/**
 * The answer of a PermissionUtil.requestPermissions call: granted, or not with the denied
 * permissions (null when the check came out false without a list).
 */
public interface IPermissionCallBack {
    void onPermissionsGranted(boolean granted, List<String> deniedPermissions);
}
