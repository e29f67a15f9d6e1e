/*
 * Sets the launcher icon's badge count through two manufacturer-specific routes. The first checks
 * the device manufacturer, then calls a launcher content provider with the package, a fixed
 * activity class and the count. The second builds a blank notification, sets the count on its
 * extraNotification object through reflection, and posts it. The home launcher's resolved entry is
 * cached in a static field and supplies that notification's small icon.
 */
package com.ctrip.ct.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

import java.lang.reflect.Method;
import java.util.Random;

/**
 * 为了加角标
 * 目前只有华为和小米需要，没有其他手机的使用 badgeNumber 数量。
 */
public class BadgeUtils {

    /**
     * Resolved on the first setXMBadge call; if no home activity resolves, it stays null and is
     * looked up again on the next call.
     */
    private static ResolveInfo resolveInfo = null;

    /**
     * 华为设置角标
     */
    public static void setHWBadge(int badgeNumber) {
        // On any other manufacturer this returns at once; errors from the provider call are
        // printed and swallowed.
        if (!Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            return;
        }
        try {
            Bundle bunlde = new Bundle();
            bunlde.putString("package", CorpContextHolder.getApplication().getPackageName());
            bunlde.putString("class", "com.ctrip.ct.ui.activity.BusinessActivity");
            bunlde.putInt("badgenumber", badgeNumber);
            CorpContextHolder.getApplication().getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunlde);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 小米设置角标
     */
    public static void setXMBadge(int badgeNumber) {
        // No manufacturer check happens here. Where the notification has no extraNotification
        // field, the reflection throws and the notification is never posted.
        if (resolveInfo == null) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
            resolveIntent.addCategory(Intent.CATEGORY_HOME);
            resolveInfo = CorpContextHolder.getApplication().getPackageManager().resolveActivity(resolveIntent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        if (resolveInfo != null) {
            NotificationManager nm = (NotificationManager) CorpContextHolder.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new NotificationCompat.Builder(CorpContextHolder.getApplication(), Config.PUSH_CHANNEL)
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(resolveInfo.getIconResource()).build();
            try {
                Object miuiNotificationClass = notification.getClass().getDeclaredField("extraNotification").get(notification);
                Method method = miuiNotificationClass.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(miuiNotificationClass, badgeNumber);
                // A random id means each call posts a separate notification instead of replacing
                // the previous one.
                nm.notify(new Random().nextInt(), notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
