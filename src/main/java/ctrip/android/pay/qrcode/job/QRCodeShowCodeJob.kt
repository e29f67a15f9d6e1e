/*
 * Handles an H5 request to show the QR code page, building on QRCodeTransferPwdJob. doJob reads a
 * source and three flags from the request JSON and records the current activity in
 * QRCodeDataHolder. It then does one of three things: hands off to HandlePointAfterBindingCardJob,
 * clears the holder, or puts the flags on an Intent and calls launchTransferPage.
 * launchTransferPage calls the overridden setIntent, which reads the opening-process flag back
 * from that Intent, so the flag must be put before launching.
 */
package ctrip.android.pay.qrcode.job

import android.app.Activity
import android.content.Intent

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.common.hybrid.plugin.H5BusinessJob
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeDataHolder
import ctrip.android.pay.view.hybrid.job.HandlePointAfterBindingCardJob
import ctrip.android.view.h5.view.H5Fragment

import org.json.JSONException
import org.json.JSONObject

class QRCodeShowCodeJob : QRCodeTransferPwdJob {
    constructor(h5Fragment: H5Fragment, businessCode: String) : super(h5Fragment, businessCode)

    constructor(activity: Activity, businessCode: String) : super(activity, businessCode)

    override fun doJob(inJsonObj: JSONObject?, listener: H5BusinessJob.BusinessResultListener) {
        if (ASMUtils.getInterface("8cbc39b982892e1bd3f8f06434183704", 1) != null) {
            ASMUtils.getInterface("8cbc39b982892e1bd3f8f06434183704", 1)
                .accessFunc(1, arrayOf(inJsonObj, listener), this)
            return
        }
        inJsonObj?.let {
            // 特定来源交由绑卡后续节点处理
            var csource = ""
            try {
                csource = it.optString("csource")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // A csource of "CTRNONGH" sends the whole request and listener to
            // HandlePointAfterBindingCardJob, so no activity is recorded and no page is launched
            // here.
            if (csource == "CTRNONGH") {
                val job = HandlePointAfterBindingCardJob(activity)
                job.doJob(inJsonObj, listener)
                return
            }

            var isMidwayBack = false
            var isOpeningProcess = false
            var isVerified = false
            try {
                isMidwayBack = it.optBoolean("isMidwayBack", false)
                isOpeningProcess = it.optBoolean("isOpeningProcess", false)
                isVerified =
                    it.optBoolean("isVerified", false)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // 每次h5展示二维码界面就需要记录h5 activity
            QRCodeDataHolder.addH5Activity(activity)

            // This branch is taken only when both flags are true. The H5 activity just added is
            // removed again along with the others, and the holder is recycled, so no QR page
            // opens.
            if (isMidwayBack && isOpeningProcess) {
                // 如果是绑卡继续流程，要删除QRCodeDataHolder
                QRCodeDataHolder.removeAllH5Activity()
                QRCodeDataHolder.recycle()
                return
            }
            val intent = Intent()
            intent.putExtra("IS_MIDWAY_BACK", isMidwayBack)
            intent.putExtra("JOB_PARAMS_OPENING_PROCESS", isOpeningProcess)
            intent.putExtra("JOB_PARAMS_PWD_OR_FINGER_VERIFIED", isVerified)
            launchTransferPage(inJsonObj, intent)
        }
    }

    override fun setIntent(intent: Intent?) {
        if (ASMUtils.getInterface("8cbc39b982892e1bd3f8f06434183704", 2) != null) {
            ASMUtils.getInterface("8cbc39b982892e1bd3f8f06434183704", 2)
                .accessFunc(2, arrayOf(intent), this)
            return
        }
        // 开通流程不设置父类的flag，只带上请求参数
        if (intent?.getBooleanExtra("JOB_PARAMS_OPENING_PROCESS", false) == true) {
            intent?.putExtra("REQUEST_ID", QRCodeDataHolder.sRequestId)
            intent?.putExtra("SOURCE", QRCodeDataHolder.sSource)
            intent?.putExtra("TYPE", QRCodeDataHolder.sType)
        } else {
            super.setIntent(intent)
        }
    }
}
