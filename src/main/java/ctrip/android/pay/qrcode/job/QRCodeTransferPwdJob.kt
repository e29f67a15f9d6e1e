/*
 * Opens QRCodeActivity from an H5 request, passing a password from the request JSON and the
 * business code given to the constructor. doJob goes straight to launchTransferPage. That method
 * sets the target class, lets the overridable setIntent adjust the Intent, adds the extras and
 * starts the activity from the job's activity. Subclasses pass in their own prepared Intent so
 * that setIntent can inspect the extras they set.
 */
package ctrip.android.pay.qrcode.job

import android.app.Activity
import android.content.Intent

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.common.hybrid.plugin.H5BusinessJob
import ctrip.android.pay.qrcode.activity.QRCodeActivity
import ctrip.android.pay.view.hybrid.job.AbstractJob
import ctrip.android.view.h5.view.H5Fragment

import org.json.JSONException
import org.json.JSONObject

/**
 * 携带密码打开二维码页面
 */

open class QRCodeTransferPwdJob : AbstractJob {

    private var mBusinessCode: String = ""

    constructor(activity: Activity, businessCode: String) : super(activity) {
        mBusinessCode = businessCode
    }

    override fun doJob(
        inJsonObj: JSONObject?,
        listener: H5BusinessJob.BusinessResultListener
    ) {
        if (ASMUtils.getInterface("c6f4634e777396fd1c4f6a8cf0ed1f88", 1) != null) {
            ASMUtils.getInterface("c6f4634e777396fd1c4f6a8cf0ed1f88", 1)
                .accessFunc(1, arrayOf(inJsonObj, listener), this)
            return
        }
        launchTransferPage(inJsonObj)
    }

    constructor(h5Fragment: H5Fragment, businessCode: String) : super(h5Fragment) {
        mBusinessCode = businessCode
    }

    /**
     * A null JSON launches nothing, and a missing "pwd" key gives an empty password.
     */
    protected fun launchTransferPage(jsonObject: JSONObject?, intent: Intent = Intent()) {
        if (ASMUtils.getInterface("c6f4634e777396fd1c4f6a8cf0ed1f88", 2) != null) {
            ASMUtils.getInterface("c6f4634e777396fd1c4f6a8cf0ed1f88", 2)
                .accessFunc(2, arrayOf(jsonObject, intent), this)
            return
        }
        jsonObject?.let { json ->
            var pwd: String
            try {
                pwd = json.optString("pwd", "")
            } catch (e: JSONException) {
                e.printStackTrace()
                pwd = ""
            }
            intent.setClass(activity, QRCodeActivity::class.java)
            // setIntent runs before the password and business code are added, so it sees only the
            // extras the caller put in.
            setIntent(intent)
            intent.putExtra("TRANSFER_PASSWORD", pwd)
            intent.putExtra("BUSINESS_CODE", mBusinessCode)
            activity.startActivity(intent)
        }
    }

    open fun setIntent(intent: Intent?) {
        if (ASMUtils.getInterface("c6f4634e777396fd1c4f6a8cf0ed1f88", 3) != null) {
            ASMUtils.getInterface("c6f4634e777396fd1c4f6a8cf0ed1f88", 3)
                .accessFunc(3, arrayOf(intent), this)
            return
        }

        // With both flags, if QRCodeActivity is already in the task, the activities above it are
        // finished and it receives this Intent through onNewIntent instead of being recreated.
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent?.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

}
