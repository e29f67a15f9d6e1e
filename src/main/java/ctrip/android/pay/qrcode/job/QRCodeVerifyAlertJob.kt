/*
 * Shows a verification dialog over the H5 activity and returns what the user enters to H5. doJob
 * hides the soft keyboard and builds a QrCodeSelfVerifier with fingerprint enabled only when the
 * holder's touchPayStatus is 0. It registers confirm and cancel listeners before calling verify.
 * Both listeners restore the window's original soft input mode, and only confirm calls back to H5,
 * with the entered data under "pwd".
 */
package ctrip.android.pay.qrcode.job

import android.app.Activity
import android.view.WindowManager

import android.support.v4.app.FragmentActivity

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.common.hybrid.plugin.H5BusinessJob
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.H5Helper
import ctrip.android.pay.qrcode.component.QrCodeSelfVerifier
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeDataHolder
import ctrip.android.pay.qrcode.model.viewmodel.QrCodeVerifyData
import ctrip.android.pay.view.hybrid.job.AbstractJob
import ctrip.android.view.h5.view.H5Fragment

import org.json.JSONObject

/**
 * 显示[QrCodeVerifyFragment]
 */
class QRCodeVerifyAlertJob : AbstractJob {
    constructor(activity: Activity) : super(activity)

    constructor(h5Fragment: H5Fragment?) : super(h5Fragment)

    override fun doJob(
        inJsonObj: JSONObject?,
        listener: H5BusinessJob.BusinessResultListener?
    ) {
        // When ASMUtils.getInterface returns an object for this key, the call goes to its
        // accessFunc and the rest of the body is skipped. The same check opens each
        // non-constructor method in these files.
        if (ASMUtils.getInterface("e44e864ad371a505f9b39acc6a01d1ac", 1) != null) {
            ASMUtils.getInterface("e44e864ad371a505f9b39acc6a01d1ac", 1)
                .accessFunc(1, arrayOf(inJsonObj, listener), this)
            return
        }
        val h5Container = this.activity
        // Without an activity there is no window or dialog host, so only a trace is logged and the
        // listener is not called.
        if (h5Container == null) {
            PayLogTraceUtil.logTrace("o_pay_qrcode_verify_job_h5Container_null")
            return
        }
        // The mode is saved before being forced to always hidden, so the listeners below can
        // restore it when the dialog ends.
        val originalSoftInputMode = h5Container.window.attributes.softInputMode
        h5Container.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // A null sTouchPayInfo, or any status other than 0, leaves fingerprint out.
        val containsFingerPrint = QRCodeDataHolder.sTouchPayInfo?.touchPayStatus == 0
        QrCodeSelfVerifier(this.activity as FragmentActivity, containsFingerPrint).apply {
            setStyle(2)
            setOnConfirmListener(object : QrCodeVerifyData.OnConfirmListener {
                override fun onConfirm(f: QrCodeVerifyFragment?, data: String?): Boolean {
                    if (ASMUtils.getInterface("d51628c63e40334a3cae0b9d84b5efbf", 1) != null) {
                        return ASMUtils.getInterface("d51628c63e40334a3cae0b9d84b5efbf", 1)
                            .accessFunc(1, arrayOf(f, data), this) as Boolean
                    }
                    val json = JSONObject()
                    json.put("pwd", data)
                    H5Helper.callBackToH5(json, listener)
                    this@QRCodeVerifyAlertJob.activity.window.setSoftInputMode(originalSoftInputMode)
                    return true
                }

            })

            setOnCancelListener(object : QrCodeVerifyData.OnCancelListener {
                override fun onCancel(f: QrCodeVerifyFragment, from: Int): Boolean {
                    if (ASMUtils.getInterface("c231eed181b46a69675044446fe8a47f", 1) != null)
                        return ASMUtils.getInterface("c231eed181b46a69675044446fe8a47f", 1)
                            .accessFunc(1, arrayOf<Any?>(f, from), this) as Boolean
                    this@QRCodeVerifyAlertJob.activity.window.setSoftInputMode(originalSoftInputMode)
                    return true
                }
            })
            verify()
        }
    }
}
