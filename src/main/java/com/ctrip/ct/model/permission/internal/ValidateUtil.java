/*
 * Reports whether every permission result passed in equals PERMISSION_GRANTED; an empty argument
 * list counts as all granted.
 */
package com.ctrip.ct.model.permission.internal;

import android.content.pm.PackageManager;

public class ValidateUtil {
    /**
     * 验证权限集合是否全部已授予
     */
    public static boolean verifyGrants(int... grants) {
        for (int grant : grants) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
