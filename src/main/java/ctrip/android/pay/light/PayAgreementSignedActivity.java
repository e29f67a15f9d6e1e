/*
 * Takes the user to the third-party signing page and turns their return into a result for the
 * static mIAgreementSignedResult listener. onCreate opens the third party with the signature JSON
 * from the intent. onNewIntent keeps the data Uri that comes back, and a later onResume reads it
 * and reports onSuccess or onUnknown. The listener is cleared after every report and in onDestroy,
 * so each assignment of it is told at most once.
 */
package ctrip.android.pay.light;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.business.business.sign.PayWithholding;
import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2;
import ctrip.android.pay.light.common.callback.IAgreementSignedResult;
import ctrip.foundation.util.StringUtil;

/**
 * 第三方签署协议 Activity，从第三方返回后通过 mIAgreementSignedResult 回调签署结果
 */
public class PayAgreementSignedActivity extends CtripPayBaseActivity2 {


    /**
     * Static, so the caller assigns it before starting this activity; it is shared by all
     * instances and only the latest assignment is told the result.
     */
    public static IAgreementSignedResult mIAgreementSignedResult = null;

    /**
     * Set only in onNewIntent; stays null if the user comes back without a redirect.
     */
    private Uri mAliPayResultUri = null;

    //第一次不去 执行  mIAgreementSignedResult  到后面调用
    private boolean mIsFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // If ASMUtils returns an interface for index 1, the whole creation is delegated to it.
        if (ASMUtils.getInterface("7cbc75efd14a0aa878d60c8970a79623", 1) != null) {
            ASMUtils.getInterface("7cbc75efd14a0aa878d60c8970a79623", 1).accessFunc(1, new Object[]{savedInstanceState}, this);
            return;
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent or empty signature JSON finishes at once without telling the listener.
        if (intent == null) {
            finishCurrentActivity();
            return;
        }
        String jsonStr = intent.getStringExtra("THIRD_PAY_SIGNATURE");
        if (StringUtil.emptyOrNull(jsonStr)) {
            finishCurrentActivity();
            return;
        }

        // If the third party cannot be opened, report onUnknown and finish; otherwise the activity
        // waits in the background for the return.
        if (!PayWithholding.openAlipayWithholding(PayAgreementSignedActivity.this, jsonStr)) {
            if (mIAgreementSignedResult != null) {
                mIAgreementSignedResult.onUnknown();
                mIAgreementSignedResult = null;
            }
            finishCurrentActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        if (ASMUtils.getInterface("7cbc75efd14a0aa878d60c8970a79623", 2) != null) {
            ASMUtils.getInterface("7cbc75efd14a0aa878d60c8970a79623", 2).accessFunc(2, new Object[]{intent}, this);
            return;
        }
        // A null intent leaves any earlier Uri in place.
        super.onNewIntent(intent);
        // 从第三方返回时携带签署结果的 Uri
        if (intent != null) {
            mAliPayResultUri = intent.getData();
        }
    }

    /**
     * The first resume comes straight after onCreate and is skipped through mIsFirst; a later
     * resume means the user has come back.
     */
    @Override
    protected void onResume() {

        if (ASMUtils.getInterface("7cbc75efd14a0aa878d60c8970a79623", 3) != null) {
            ASMUtils.getInterface("7cbc75efd14a0aa878d60c8970a79623", 3).accessFunc(3, new Object[0], this);
            return;
        }
        super.onResume();

        if (mIsFirst) {
            mIsFirst = false;
            return;
        }

        // With no listener there is nobody to tell, so just finish.
        if (mIAgreementSignedResult == null) {
            finishCurrentActivity();
            return;
        }
        // Success needs a non-empty agreement_no and a status equal to NORMAL in any case. For
        // example, a Uri with status=normal and agreement_no=A1 gives onSuccess, while a missing
        // Uri or no agreement_no gives onUnknown.
        if (mAliPayResultUri != null
                && !TextUtils.isEmpty(mAliPayResultUri.getQueryParameter("agreement_no"))
                && "NORMAL".equalsIgnoreCase(mAliPayResultUri.getQueryParameter("status"))) {
            // 此时成功
            mIAgreementSignedResult.onSuccess();
        } else {
            mIAgreementSignedResult.onUnknown();
        }

        mIAgreementSignedResult = null;
        finishCurrentActivity();
    }

    @Override
    protected void onDestroy() {

        if (ASMUtils.getInterface("7cbc75efd14a0aa878d60c8970a79623", 4) != null) {
            ASMUtils.getInterface("7cbc75efd14a0aa878d60c8970a79623", 4).accessFunc(4, new Object[0], this);
            return;
        }
        super.onDestroy();
        // Clearing here keeps the static field from holding a listener after this activity ends.
        mIAgreementSignedResult = null;
    }
}
