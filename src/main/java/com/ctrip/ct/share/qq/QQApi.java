/*
 * Wraps the Tencent QQ SDK behind one shared instance that holds a context and an SDK handle built
 * from it. generate keeps the first context it is given, and each later non-null context replaces
 * it and rebuilds the handle, so the most recent caller is the one the SDK works with. isInstalled
 * checks for the QQ package, and openAPP launches it from the launcher list. shareToQQ turns a
 * ShareModel into an SDK bundle and hands it to the SDK, casting the stored context to an
 * Activity, so an Activity must be the latest context passed in before sharing.
 */
package com.ctrip.ct.share.qq;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.share.R;
import com.ctrip.ct.share.ShareModel;
import com.ctrip.ct.share.system.QQEntryActivity;
import com.ctrip.ct.share.util.ShareUtil;
import com.tencent.tauth.Tencent;

import java.util.Collections;
import java.util.List;

public class QQApi {
    /**
     * Shared by every caller; it keeps whichever context was passed to generate last.
     */
    private static QQApi instance;

    private Tencent mTencentApi;
    private Context mContext;

    public static final int SHARE_TOFRIEND = 3;

    private QQApi(Context context) {
        this.mContext = context;
        initSDK();
    }

    /**
     * Returns the existing instance unchanged. If none exists yet, this builds one with a null
     * context, and initSDK then fails when it reads the package name, so an earlier call must
     * supply a context.
     */
    public static QQApi generate() {
        return generate(null);
    }

    public static QQApi generate(Context context) {
        if (instance == null) {
            instance = new QQApi(context);
        }
        else {
            // A non-null context replaces the stored one and recreates the SDK handle, so a later
            // shareToQQ casts and uses this newest context.
            if (context != null) {
                instance.mContext = context;
                instance.initSDK();
            }
        }
        return instance;
    }

    private void initSDK() {
        // The SDK app id is chosen by comparing the host package name, ignoring case; every other
        // package gets the second id.
        if (mContext.getPackageName().equalsIgnoreCase("com.ctrip.ct.huaruntrip")) {
            mTencentApi = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER_1", mContext);
        } else {
            mTencentApi = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER_2", mContext);
        }
    }

    //1.判断手机是否安装了QQ
    public boolean isInstalled() {
        PackageInfo packageInfo = null;
        // The lookup uses no flags. A missing package throws NameNotFoundException, which is
        // printed and leaves packageInfo null, so the method returns false.
        try {
            packageInfo = mContext.getPackageManager()
                    .getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    //2.打开QQ应用
    public void openAPP() {
        if (!isInstalled()) {
            ShareUtil.showToast(mContext, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_app_not_install));
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                PackageManager manager = mContext.getApplicationContext()
                        .getPackageManager();
                // This lists all launcher activities sorted by display label. Each entry whose
                // package name contains the QQ package string is started, and NEW_TASK is needed
                // because mContext need not be an Activity.
                List<ResolveInfo> infos = manager.queryIntentActivities(intent,
                        0);
                Collections.sort(infos,
                        new ResolveInfo.DisplayNameComparator(manager));
                for (ResolveInfo info : infos) {
                    String pn = info.activityInfo.packageName;
                    String cn = info.activityInfo.name;
                    if (pn.contains("com.tencent.mobileqq")) {
                        ComponentName componentName = new ComponentName(pn, cn);
                        Intent intents = new Intent();
                        intents.setComponent(componentName);
                        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intents);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //3.分享
    public void shareToQQ(ShareModel shareModel) {

        String webpage = shareModel.getWebpageUrl();
        String imageUrl = shareModel.getImageUrl();
        Bitmap bitmap = shareModel.getBitMap();
        boolean isWebpage = false;
        boolean isImg = false;
        // A page link always wins: webpage "u" sets isWebpage whatever the image is. With no link,
        // imageUrl "/a.png" sets only isImg. With no link, no imageUrl and no bitmap, the webpage
        // form is still chosen. With no link and no imageUrl but a bitmap, neither flag is set and
        // the bundle stays empty. The bitmap only steers this choice and is never put into the
        // bundle.
        if (!TextUtils.isEmpty(webpage) || (bitmap == null && TextUtils.isEmpty(imageUrl))) {
            isWebpage = true;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            isImg = true;
        }
        Bundle bundle = new Bundle();
        if (isWebpage) {
            bundle.putString("targetUrl", shareModel.getWebpageUrl());
            bundle.putString("title", shareModel.getTitle());
            bundle.putString("imageUrl", shareModel.getImageUrl());
            // Message and URL are joined with a space. For example, "Hi" and "u" give "Hi u",
            // and a null message gives "u".
            bundle.putString("summary", TextUtils.isEmpty(shareModel.getMessage())
                    ? shareModel.getWebpageUrl()
                    : shareModel.getMessage() + " " + shareModel.getWebpageUrl());
            // req_type 1 goes with the targetUrl, title and summary keys, while 5 below goes with
            // imageLocalUrl alone.
            bundle.putInt("req_type", 1);
        } else {
            if (isImg) {
                bundle.putInt("req_type", 5);
                bundle.putString("imageLocalUrl", imageUrl);
            }
        }

        // The SDK call needs an Activity, so the application context is rejected here. Any other
        // non-Activity context still reaches the cast below, where the ClassCastException is
        // caught and printed.
        if (mContext == mContext.getApplicationContext()) {
            throw new IllegalArgumentException();
        }
        QQEntryActivity baseUiListener = null;
        try {
            // The SDK reports back to the activity only when the context is a QQEntryActivity;
            // otherwise a null listener is passed.
            if (mContext instanceof QQEntryActivity) {
                baseUiListener = (QQEntryActivity) mContext;
            }
            mTencentApi.shareToQQ((Activity) mContext, bundle, baseUiListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
