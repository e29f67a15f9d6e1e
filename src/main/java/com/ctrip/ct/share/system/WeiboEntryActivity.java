/*
 * Hosts a Weibo share and turns the reply into a listener call. onCreate reads the same kinds of
 * extras as the QQ entry and, only when the static listener is set, passes a ShareModel to the
 * Weibo API bound to this activity. onNewIntent gives any new intent to the Weibo API with this
 * activity as handler. onResponse then maps the reply's error code to a ShareResult and a toast
 * before finishing.
 */
package com.ctrip.ct.share.system;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.share.R;
import com.ctrip.ct.share.ShareManager;
import com.ctrip.ct.share.ShareModel;
import com.ctrip.ct.share.ShareResult;
import com.ctrip.ct.share.ShareType;
import com.ctrip.ct.share.util.ShareUtil;
import com.ctrip.ct.share.weibo.WeiboApi;
import com.ctrip.fx.ubt.missile.client.MethodWrapper;
import com.ctrip.fx.ubt.missile.client.SingletonFactory;
import com.ctrip.ubt.mobile.UBTUserActionTracker;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.Map;
import java.util.Objects;

public class WeiboEntryActivity extends Activity implements IWeiboHandler.Response {


    public static final String KEY_TITLE = "weiboo_share_title";
    public static final String KEY_CONTENT = "weiboo_share_content";
    public static final String KEY_WEBPAGE_URL = "weiboo_share_webpage_url";
    public static final String KEY_IMAGE_URL = "weiboo_share_image_url";
    public static final String KEY_IMAGE_BITMAP = "weiboo_share_image_bitmap";
    public static final String KEY_SHOW_RESULT_TOAST = "weiboo_show_result_toast";

    /**
     * This is static and used without a null check in onResponse, so it must stay set until the
     * reply is handled.
     */
    public static ShareManager.CTShareResultListener shareResultListener = null;
    public static ShareType shareTypeEnum;

    private void shareToWeibo(String url, String resultURL, String content, String title, Bitmap image) {
        ShareModel shareModel = new ShareModel(title, content, resultURL, image);
        shareModel.setImageUrl(url);

        try {
            // A null API instance becomes a NullPointerException here. It is caught and printed
            // like any other share failure, leaving the activity open with nothing reported.
            Objects.requireNonNull(WeiboApi.generate(this)).shareToWeibo(shareModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra(KEY_TITLE);
        String content = getIntent().getStringExtra(KEY_CONTENT);
        String webpageUrl = getIntent().getStringExtra(KEY_WEBPAGE_URL);
        String imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);
        Bitmap imageBitmap = getIntent().getParcelableExtra(KEY_IMAGE_BITMAP);

        if (shareResultListener != null) {
            shareToWeibo(imageUrl, webpageUrl, content, title, imageBitmap);
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // generate() with no context reuses the instance bound in onCreate, and this activity
        // receives the result through onResponse.
        WeiboApi.generate().handleResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0: success, 1: cancelled, 2: failed
        switch (baseResp.errCode) {
            case 0:
                shareResultListener.onShareResultBlock(ShareResult.CTShareResultSuccess, shareTypeEnum, MyContextWrapper.getContextWrapper().getResources().getString(R.string.share_sdk_success));
                ShareUtil.showToast(this, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_success));
                break;
            case 1:
                shareResultListener.onShareResultBlock(ShareResult.CTShareResultCancel, shareTypeEnum, MyContextWrapper.getContextWrapper().getResources().getString(R.string.share_sdk_cancel));
                ShareUtil.showToast(this, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_cancel));
                break;
            case 2:
                // A failure passes the SDK's errMsg to the listener but shows the generic failure
                // toast.
                shareResultListener.onShareResultBlock(ShareResult.CTShareResultFail, shareTypeEnum, baseResp.errMsg);
                ShareUtil.showToast(this, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_failure));
                break;
            // Any other code reports nothing, yet the activity still finishes below.
            default:
                break;
        }
        finish();
    }
}
