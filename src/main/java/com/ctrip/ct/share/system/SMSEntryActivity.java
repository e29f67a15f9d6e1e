/*
 * Opens the device's messaging app with text filled in and reports back when it returns. onCreate
 * starts an ACTION_SENDTO intent to a bare smsto: address, with the content in sms_body, and waits
 * for a result. If no app can handle it, the listener is told and the activity closes.
 * onActivityResult reports CTShareResultNone with the none text for every outcome, shows a toast
 * chosen by the result code when toasts are enabled, and finishes. The listener and share type are
 * static fields assigned from outside.
 */
package com.ctrip.ct.share.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ctrip.ct.share.R;
import com.ctrip.ct.share.ShareManager;
import com.ctrip.ct.share.ShareResult;
import com.ctrip.ct.share.ShareType;
import com.ctrip.ct.share.util.ShareUtil;
import com.ctrip.fx.ubt.missile.client.MethodWrapper;
import com.ctrip.fx.ubt.missile.client.SingletonFactory;
import com.ctrip.ubt.mobile.UBTUserActionTracker;

import java.util.Map;

public class SMSEntryActivity extends Activity {

    /**
     * Read in onCreate with a default of true; it controls only the toasts, not the listener call.
     */
    private boolean isShowToast;

    public static final String KEY_CONTENT = "sms_share_content";
    public static final String KEY_SHOW_RESULT_TOAST = "sms_show_result_toast";

    /**
     * Static and shared with whoever launches this activity. A null value skips reporting but does
     * not stop the SMS launch.
     */
    public static ShareManager.CTShareResultListener shareResultListener = null;
    public static ShareType shareTypeEnum;


    /**
     * The tracker hooks run around the normal dispatch, and their errors are printed without
     * affecting the returned value.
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
        // Request code 65521 matches the one used in onCreate. The listener always gets the same
        // result and text; only the toast differs, showing the finish text for RESULT_OK and the
        // cancel text for RESULT_CANCELED. Other result codes for 65521 do nothing and leave the
        // activity open.
        switch (requestCode) {
            case 65521:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (shareResultListener != null) {
                            shareResultListener.onShareResultBlock(ShareResult.CTShareResultNone, shareTypeEnum, getString(R.string.share_sdk_none));
                        }
                        if (isShowToast) {
                            ShareUtil.showToast(this, getString(R.string.share_sdk_finish));
                        }
                        finish();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (shareResultListener != null) {
                            shareResultListener.onShareResultBlock(ShareResult.CTShareResultNone, shareTypeEnum, getString(R.string.share_sdk_none));
                        }
                        if (isShowToast) {
                            ShareUtil.showToast(this, getString(R.string.share_sdk_cancel));
                        }
                        finish();
                        break;
                }

                break;
            // An unknown request code follows the same steps as RESULT_OK.
            default:
                if (shareResultListener != null) {
                    shareResultListener.onShareResultBlock(ShareResult.CTShareResultNone, shareTypeEnum, getString(R.string.share_sdk_none));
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

        // smsto: with no number names no recipient.
        Uri smsToUri = Uri.parse("smsto:");
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);

        isShowToast = getIntent().getBooleanExtra(KEY_SHOW_RESULT_TOAST, true);

        smsIntent.putExtra("sms_body", getIntent().getStringExtra(KEY_CONTENT));
        try {
            startActivityForResult(smsIntent, 65521);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResultListener != null) {
                shareResultListener.onShareResultBlock(ShareResult.CTShareResultNone, shareTypeEnum, getString(R.string.share_sdk_none));
            }
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
