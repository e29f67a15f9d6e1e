/*
 * Runs an email share inside a short-lived activity. onCreate reads title, content and an image
 * path from the intent extras, and only when the static result listener has been set does it open
 * a chooser for ACTION_SEND. Before that, an existing image file is copied into the share folder,
 * and the copy is attached only if copying succeeded. The chooser's outcome comes back through
 * onActivityResult, which reports to the listener, may show a toast and finishes. The static
 * listener and share type are assigned from outside before launch and are shared by every
 * instance, and touch dispatch is wrapped with user-action tracking.
 */
package com.ctrip.ct.share.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.ctrip.ct.share.R;
import com.ctrip.ct.share.ShareManager;
import com.ctrip.ct.share.ShareResult;
import com.ctrip.ct.share.ShareType;
import com.ctrip.ct.share.util.ShareUtil;
import com.ctrip.fx.ubt.missile.client.MethodWrapper;
import com.ctrip.fx.ubt.missile.client.SingletonFactory;
import com.ctrip.ubt.mobile.UBTUserActionTracker;

import ctrip.foundation.util.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

public class EmailEntryActivity extends Activity {

    /**
     * Taken from the KEY_SHOW_RESULT_TOAST extra, defaulting to true; it gates only the toasts in
     * onActivityResult.
     */
    private boolean isShowToast;

    public static final String KEY_TITLE = "email_share_title";
    public static final String KEY_CONTENT = "email_share_content";
    public static final String KEY_WEBPAGE_URL = "email_share_webpage_url";
    public static final String KEY_IMAGE_URL = "email_share_image_url";
    public static final String KEY_SHOW_RESULT_TOAST = "email_show_result_toast";

    /**
     * This is static and must be assigned before the activity starts; without it onCreate launches
     * nothing.
     */
    public static ShareManager.CTShareResultListener shareResultListener = null;
    public static ShareType shareTypeEnum;

    /**
     * url is a local file path. A null or nonexistent path sends only subject and text.
     */
    private void shareToEmail(String url, String content, String title) {
        File shareImgFile = null;
        boolean isCopySucess = false;

        try {//复制一份文件
            if (url != null) {
                File file = new File(url);
                if (file.exists()) {
                    // The file name never changes, so each share overwrites the previous copy in
                    // the share folder.
                    String shareFileName = ShareUtil.getShareRootPath(this) + "shareToEmail.png";
                    shareImgFile = new File(shareFileName);
                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    try {
                        fis = new FileInputStream(file);
                        fos = new FileOutputStream(shareImgFile);
                        isCopySucess = ShareUtil.copyFile(fis, fos);
                    } finally {
                        closeQuietly(fis);
                        closeQuietly(fos);
                    }
                    Log.d("tag", "copy sucess:" + String.valueOf(isCopySucess));
                }
            }

            Uri data = Uri.parse("mailto:");
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setData(data);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
            // Only a copy that reported success is attached; a failed copy still sends subject and
            // text.
            if (shareImgFile != null && isCopySucess) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareImgFile));
                emailIntent.setType("application/image");
            }
            // Request code 65522 routes the chooser's result to the first case in
            // onActivityResult.
            startActivityForResult(Intent.createChooser(emailIntent, "请选择邮件发送系统"), 65522);
        } catch (Exception e) {
            // Any failure while copying or launching reports CTShareResultNone with the finish
            // text and closes the activity.
            LogUtil.d("tag", "share email exception:" + e);
            if (shareResultListener != null) {
                shareResultListener.onShareResultBlock(ShareResult.CTShareResultNone, shareTypeEnum, getString(R.string.share_sdk_finish));
            }
            finish();
        }
    }

    /**
     * Close errors are swallowed so a failure on one stream still lets the other be closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The normal dispatch is wrapped with tracker before and after hooks. Tracker errors are
     * printed and never stop dispatch, and after runs only when the tracker was obtained; it
     * receives a null map if before threw.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MethodWrapper injectLogic = null;
        Map<String, Object> before = null;

        try {
            injectLogic = SingletonFactory.getInjectLogic(UBTUserActionTracker.class);
            before = injectLogic.before(this, ev);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        boolean returnValue = super.dispatchTouchEvent(ev);

        try {
            if (injectLogic != null) {
                injectLogic.after(before, returnValue, this, ev);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every outcome reports CTShareResultNone, and only RESULT_OK carries the success text. A
        // result code for 65522 that is neither OK nor CANCELED reports nothing and leaves the
        // activity open.
        switch (requestCode) {
            case 65522:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (shareResultListener != null) {
                            shareResultListener.onShareResultBlock(ShareResult.CTShareResultNone, shareTypeEnum, getString(R.string.share_sdk_success));
                        }
                        if (isShowToast) {
                            ShareUtil.showToast(this, getString(R.string.share_sdk_finish));
                        }
                        finish();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (shareResultListener != null) {
                            shareResultListener.onShareResultBlock(ShareResult.CTShareResultNone, shareTypeEnum, getString(R.string.share_sdk_finish));
                        }
                        if (isShowToast) {
                            ShareUtil.showToast(this, getString(R.string.share_sdk_finish));
                        }
                        finish();
                        break;
                }

                break;
            // Any other request code is handled like a cancel: report, optional toast, finish.
            default:
                if (shareResultListener != null) {
                    shareResultListener.onShareResultBlock(ShareResult.CTShareResultNone, shareTypeEnum, getString(R.string.share_sdk_finish));
                }
                if (isShowToast) {
                    ShareUtil.showToast(this, getString(R.string.share_sdk_finish));
                }
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra(KEY_TITLE);
        String content = getIntent().getStringExtra(KEY_CONTENT);
        getIntent().getStringExtra(KEY_WEBPAGE_URL);
        String imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);

        isShowToast = getIntent().getBooleanExtra(KEY_SHOW_RESULT_TOAST, true);

        // Without a listener nothing is launched, and the activity is not finished here.
        if (shareResultListener != null) {
            shareToEmail(imageUrl, content, title);
        }
    }


}
