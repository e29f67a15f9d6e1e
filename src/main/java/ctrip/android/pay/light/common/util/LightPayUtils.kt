/*
 * Runs three payment UI steps: it checks that Alipay is installed before signing, starts
 * PayAgreementSignedActivity with a third-party signature, and shows a retry/cancel dialog after a
 * failed third-party query. Each method first asks ASMUtils for a dispatcher keyed by the shared
 * string and the method's own index. If one is returned, the method forwards its arguments,
 * returns that result and skips its body. The signing result callback reaches the activity through
 * a static field on PayAgreementSignedActivity, not through the intent, so it is set before
 * startActivity.
 */
package ctrip.android.pay.light.common.util

import android.app.Activity
import android.content.Intent

import android.support.v4.app.FragmentActivity

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.light.PayAgreementSignedActivity
import ctrip.android.pay.light.R
import ctrip.android.pay.light.common.callback.IAgreementSignedResult
import ctrip.android.pay.light.common.constant.Consts.THIRD_PAY_SIGNATURE
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.StringUtil

import kotlin.jvm.JvmStatic

object LightPayUtils {

    @JvmStatic
    fun isSupportAlipaySign(activity: CtripBaseActivity, callback: CtripDialogHandleEvent?): Boolean {
        val patchArguments = ASMUtils.getInterface("12b0d0e7235f9cda5b255f88a7cddbd1", 1)
        if (null != patchArguments) {
            return patchArguments.accessFunc(1, arrayOf(activity, callback), null) as Boolean
        }
        // When Alipay is missing, the caller gets false, and the user also sees an error alert
        // whose dismissal goes to the supplied callback, which may be null.
        if (!PackageUtils.isAlipayLocalInstalled()) {
            AlertUtils.showErrorInfo(activity, activity.getString(R.string.pay_light_alipay_uninstalled), activity.getString(R.string.pay_foundation_ok), "isSupportAlipaySign", callback)
            return false
        }
        return true
    }

    @JvmStatic
    fun startPayAgreementSignedActivity(activity: Activity?, thirdPaySignature: String, signedResult: IAgreementSignedResult?) {
        val patchArguments = ASMUtils.getInterface("12b0d0e7235f9cda5b255f88a7cddbd1", 2)
        if (null != patchArguments) {
            patchArguments.accessFunc(2, arrayOf(activity, thirdPaySignature, signedResult), null)
            return
        }
        // A null activity or an empty or null signature ends the call silently, and the static
        // callback field keeps its old value.
        if (null == activity || StringUtil.emptyOrNull(thirdPaySignature)) return

        PayAgreementSignedActivity.mIAgreementSignedResult = signedResult
        val intent = Intent(activity, PayAgreementSignedActivity::class.java)
        intent.putExtra(THIRD_PAY_SIGNATURE, thirdPaySignature)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun queryThirdPayFailedDialog(activity: FragmentActivity, content: String?, retryListener: CtripDialogHandleEvent, cancelListener: CtripDialogHandleEvent) {
        val patchArguments = ASMUtils.getInterface("12b0d0e7235f9cda5b255f88a7cddbd1", 3)
        if (null != patchArguments) {
            patchArguments.accessFunc(3, arrayOf(activity, content, retryListener, cancelListener), null)
            return
        }
        AlertUtils.showExcute(activity, "", content, activity.getString(R.string.pay_foundation_retry)
                , activity.getString(R.string.cancel), "queryThirdPayFailedDialog", false, false,
                retryListener, cancelListener)
    }
}
