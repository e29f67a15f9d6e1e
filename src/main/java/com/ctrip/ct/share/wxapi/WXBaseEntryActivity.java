/*
 * Receives WeChat SDK callbacks and turns them into share results. onCreate and onNewIntent hand
 * the incoming intent to WeChatApi's handler with this activity as the event handler, which leads
 * to onReq or onResp. onResp maps the response code to a ShareResult and reports it, with the
 * static share type, to the static listener. It may also show a toast, then finishes. Touch
 * dispatch is wrapped with before and after hooks of the user-action tracker.
 */
package com.ctrip.ct.share.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.ctrip.ct.share.R;
import com.ctrip.ct.share.ShareManager;
import com.ctrip.ct.share.ShareResult;
import com.ctrip.ct.share.ShareType;
import com.ctrip.ct.share.util.ShareUtil;
import com.ctrip.ct.share.wechat.WeChatApi;
import com.ctrip.fx.ubt.missile.client.MethodWrapper;
import com.ctrip.fx.ubt.missile.client.SingletonFactory;
import com.ctrip.ubt.mobile.UBTUserActionTracker;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.Map;

public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * These static fields are shared by every instance and read in onResp. They keep whatever was
     * last assigned until something changes them.
     */
    public static ShareManager.CTShareResultListener mShareResultListener = null;
    public static boolean isShowResultToast = false;
    public static ShareType shareTypeEnum;


	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	        MethodWrapper methodWrapper = null;
	        Map<String, Object> dispatchResult = null;
	        // Failures of the tracker hooks are caught and printed, so super.dispatchTouchEvent
	        // always runs. after() runs only when a wrapper was obtained.
	        try {
	            methodWrapper = SingletonFactory.getInjectLogic(UBTUserActionTracker.class);
	            dispatchResult = methodWrapper.before(this, ev);
	        } catch (Throwable e) {
	            e.printStackTrace();
	        }

	        boolean result = super.dispatchTouchEvent(ev);

	        try {
	            if (methodWrapper != null)
	            {
	                methodWrapper.after(dispatchResult, result, this, ev);
	            }
	        }catch (Throwable e) {
	            e.printStackTrace();
	        }
	        return result;
	    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WeChatApi.generate().handleIntent(getIntent(),this);
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        WeChatApi.generate().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("WXBaseEntryActivity", "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("WXBaseEntryActivity", "onResp");
        String result = "";

        // Codes outside these four cases report nothing to the listener and show no toast, but the
        // activity still finishes below.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = getString(R.string.share_sdk_success);
                if (mShareResultListener != null) mShareResultListener.onShareResultBlock(ShareResult.CTShareResultSuccess, shareTypeEnum, result);
                if (isShowResultToast) {
                    ShareUtil.showToast(this, result);
                }
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                // On a failed send the listener receives the SDK's errStr, while the toast shows
                // the generic failure text.
                result = baseResp.errStr;
                if (mShareResultListener != null) mShareResultListener.onShareResultBlock(ShareResult.CTShareResultFail, shareTypeEnum, result);
                if (isShowResultToast) {
                    ShareUtil.showToast(this, getString(R.string.share_sdk_failure));
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // An auth denial is reported to the listener as a failure, just like a failed
                // send, but its toast text differs.
                result = baseResp.errStr;
                if (mShareResultListener != null) mShareResultListener.onShareResultBlock(ShareResult.CTShareResultFail, shareTypeEnum, result);
                if (isShowResultToast) {
                    ShareUtil.showToast(this, "auth denied");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = getString(R.string.share_sdk_cancel);
                if (mShareResultListener != null) mShareResultListener.onShareResultBlock(ShareResult.CTShareResultCancel, shareTypeEnum, result);
                if (isShowResultToast) {
                    ShareUtil.showToast(this, getString(R.string.share_sdk_cancel));
                }
                break;
        }
        // finish runs after every response, handled case or not, so this activity does not stay
        // open after a callback.
        finish();
    }
}
