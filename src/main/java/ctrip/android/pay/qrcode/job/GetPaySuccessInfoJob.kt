package ctrip.android.pay.qrcode.job

import android.app.Activity

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.common.hybrid.plugin.H5BusinessJob
import ctrip.android.pay.foundation.util.H5Helper
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.qrcode.util.QRData
import ctrip.android.pay.view.hybrid.job.AbstractJob
import ctrip.android.view.h5.view.H5Fragment
import ctrip.business.ubt.CtripActionLogUtil
import ctrip.foundation.util.LogUtil

import org.json.JSONException
import org.json.JSONObject

/**
 * 通知H5获取pay success
 */
class GetPaySuccessInfoJob : AbstractJob {

    constructor(h5Fragment: H5Fragment) : super(h5Fragment)

    constructor(activity: Activity) : super(activity)

    override fun doJob(
        inJsonObj: JSONObject?,
        listener: H5BusinessJob.BusinessResultListener
    ) {
        if (ASMUtils.getInterface("e7c352cafdeb9ae1a01ba77712981f31", 1) != null) {
            ASMUtils.getInterface("e7c352cafdeb9ae1a01ba77712981f31", 1)
                .accessFunc(1, arrayOf(inJsonObj, listener), this)
            return
        }
        // The success info is written to the payment file log, the debug log and a trace before
        // parsing, so it is recorded even when parsing below fails.
        payFileWritePaymentLog("QRCODE_TAG GetPaySuccess ${QRData.paySuccessInfo}")
        LogUtil.d("GetPaySuccess", QRData.paySuccessInfo)
        CtripActionLogUtil.logTrace("o_pay_qrcode_get_successInfo", QRData.paySuccessInfo)
        try {
            // If paySuccessInfo is not valid JSON, the exception is printed and the listener
            // is called back with an empty object, so H5 still gets a reply.
            H5Helper.callBackToH5(JSONObject(QRData.paySuccessInfo), listener)
        } catch (e: JSONException) {
            e.printStackTrace()
            H5Helper.callBackToH5(JSONObject(), listener)
        }
    }
}
