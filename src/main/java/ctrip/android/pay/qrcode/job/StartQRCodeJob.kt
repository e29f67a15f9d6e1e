/*
 * Starts QRCodeActivity for an H5 request that carries a request id. doJob stores "requestId" from
 * the JSON in the requestId property. If the id is missing or blank, it shows a busy toast and
 * logs a trace instead. Otherwise startQRPay builds the Intent from the stored value, which is why
 * startQRPay must run only after doJob has set it.
 */
package ctrip.android.pay.qrcode.job

import android.app.Activity
import android.content.Intent

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.common.hybrid.plugin.H5BusinessJob
import ctrip.android.pay.qrcode.activity.QRCodeActivity
import ctrip.android.pay.view.hybrid.job.AbstractJob
import ctrip.android.view.h5.view.H5Fragment
import ctrip.business.ubt.CtripActionLogUtil
import ctrip.foundation.FoundationContextHolder

import org.json.JSONException
import org.json.JSONObject

class StartQRCodeJob : AbstractJob {

    /**
     * Starts as an empty string and becomes null when doJob receives a null JSON object.
     */
    var requestId: String? = ""
        get() {
            if (ASMUtils.getInterface("fc97d11fde5e8deb742402a288a73ba7", 1) != null) {
                return ASMUtils.getInterface("fc97d11fde5e8deb742402a288a73ba7", 1)
                    .accessFunc(1, arrayOf<Any?>(), this) as String?
            }
            return field
        }
        set(value) {
            if (ASMUtils.getInterface("fc97d11fde5e8deb742402a288a73ba7", 2) != null) {
                ASMUtils.getInterface("fc97d11fde5e8deb742402a288a73ba7", 2)
                    .accessFunc(2, arrayOf(value), this)
                return
            }
            field = value
        }

    constructor(h5Fragment: H5Fragment) : super(h5Fragment)

    constructor(activity: Activity) : super(activity)

    override fun doJob(
        inJsonObj: JSONObject?,
        listener: H5BusinessJob.BusinessResultListener
    ) {
        if (ASMUtils.getInterface("fc97d11fde5e8deb742402a288a73ba7", 3) != null) {
            ASMUtils.getInterface("fc97d11fde5e8deb742402a288a73ba7", 3)
                .accessFunc(3, arrayOf(inJsonObj, listener), this)
            return
        }
        try {
            this.requestId = inJsonObj?.optString("requestId", "")
        } catch (e: JSONException) {
            e.printStackTrace()
            CtripActionLogUtil.logTrace("o_pay_qrcode_requestid_error", e.message)
        }
        // Null, empty and whitespace-only ids all stop here; for example, a request without
        // "requestId" yields "" from optString.
        if (requestId.isNullOrBlank()) {
            CommonUtil.showToast("系统繁忙，请稍后重试(-1)")
            CtripActionLogUtil.logTrace("o_pay_qrcode_requestid_null", "requestid is null")
            return
        }
        startQRPay()
    }

    private fun startQRPay() {
        if (ASMUtils.getInterface("fc97d11fde5e8deb742402a288a73ba7", 4) != null) {
            ASMUtils.getInterface("fc97d11fde5e8deb742402a288a73ba7", 4)
                .accessFunc(4, arrayOf<Any?>(), this)
            return
        }
        // The Intent is built on the activity FoundationContextHolder reports as current, not on
        // the job's own activity. It carries CLEAR_TOP and SINGLE_TOP so that an existing
        // QRCodeActivity in that task is reused.
        val context = FoundationContextHolder.getCurrentActivity()
        val intent = Intent(context, QRCodeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("REQUEST_ID", requestId)
        context.startActivity(intent)
    }
}
