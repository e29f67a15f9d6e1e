/*
 * Hosts a QQ share and receives its outcome. onCreate reads title, content, page URL, image path
 * and bitmap from the extras. If the static listener is set, it builds a ShareModel and gives it
 * to the shared QQApi after rebinding that instance to this activity. That rebinding makes this
 * activity both the Activity the SDK starts from and the SDK's IUiListener. The SDK's result
 * returns through onActivityResult, which forwards it to the SDK. The SDK then calls onComplete,
 * onCancel or onError, and each of these reports to the listener and shows a toast.
 */
package com.ctrip.ct.share.system;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.share.R;
import com.ctrip.ct.share.ShareManager;
import com.ctrip.ct.share.ShareModel;
import com.ctrip.ct.share.ShareResult;
import com.ctrip.ct.share.ShareType;
import com.ctrip.ct.share.qq.QQApi;
import com.ctrip.ct.share.util.ShareUtil;
import com.ctrip.fx.ubt.missile.client.MethodWrapper;
import com.ctrip.fx.ubt.missile.client.SingletonFactory;
import com.ctrip.ubt.mobile.UBTUserActionTracker;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

public class QQEntryActivity extends Activity implements IUiListener {

    public static final String KEY_TITLE = "qq_share_title";
    public static final String KEY_CONTENT = "qq_share_content";
    public static final String KEY_WEBPAGE_URL = "qq_share_webpage_url";
    public static final String KEY_IMAGE_URL = "qq_share_image_url";
    public static final String KEY_IMAGE_BITMAP = "qq_share_image_bitmap";
    public static final String KEY_SHOW_RESULT_TOAST = "qq_show_result_toast";

    /**
     * This is static and is read without a null check in the three callbacks, so it must stay set
     * until the SDK reports back.
     */
    public static ShareManager.CTShareResultListener shareResultListener = null;
    public static ShareType shareTypeEnum;

    private void shareToQQ(String url, String resultURL, String content, String title, Bitmap image) {
        ShareModel shareModel = new ShareModel(title, content, resultURL, image);
        shareModel.setImageUrl(url);
        // Passing this replaces the context held by the shared QQApi, which is what lets the
        // instanceof check in shareToQQ choose this activity as listener.
        QQApi qqApi = QQApi.generate(this);
        qqApi.shareToQQ(shareModel);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the SDK with this activity as listener. For request 10100
        // combined with one of the three listed result codes, the data also goes to
        // handleResultData. The activity then finishes whatever the result.
        Tencent.onActivityResultData(requestCode, resultCode, data,this);
        if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
            Tencent.handleResultData(data, this);
        }
        finish();
    }

    @Override
    public void onCancel() {
        shareResultListener.onShareResultBlock(ShareResult.CTShareResultCancel, shareTypeEnum, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_cancel));
        ShareUtil.showToast(this, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_cancel));
    }

    @Override
    public void onComplete(Object o) {
        shareResultListener.onShareResultBlock(ShareResult.CTShareResultSuccess, shareTypeEnum, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_success));
        ShareUtil.showToast(this, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_success));
    }

    @Override
    public void onError(UiError uiError) {
        // The listener receives the SDK's own error message, while the toast shows the generic
        // failure text.
        shareResultListener.onShareResultBlock(ShareResult.CTShareResultFail, shareTypeEnum, uiError.errorMessage);

        ShareUtil.showToast(this, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_failure));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra(KEY_TITLE);
        String content = getIntent().getStringExtra(KEY_CONTENT);
        String webpageUrl = getIntent().getStringExtra(KEY_WEBPAGE_URL);
        String imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);
        // The bitmap arrives as a Parcelable extra and is null when absent.
        Bitmap imageBitmap = getIntent().getParcelableExtra(KEY_IMAGE_BITMAP);

        if (shareResultListener != null) {
            shareToQQ(imageUrl, webpageUrl, content, title, imageBitmap);
        }
    }
}
