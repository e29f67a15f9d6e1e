/*
 * Handles a CRN bridge request to sign a third-party payment agreement. rapidPayAgreementSign
 * hands off to executeAgreementSign, which queues a SignTask holding the map, activity, function
 * name and CRN callback on a background thread. The bridge call returns before that task runs. At
 * each of the two steps, a dispatcher from ASMUtils, when present, takes over instead.
 */
package ctrip.android.pay.light.crn

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.foundation.util.ThreadUtils

class LightPayCRNPlugin {

    /**
     *  CRN 协议支付 第三方支付支持三方支付协议签约
     */
     fun rapidPayAgreementSign(activity: CtripBaseActivity, function: String, param: ReadableMap, callback: Callback) {
        val patchArguments = ASMUtils.getInterface("21c560ae907912d8c13e14eabddea1b9", 1)
        if (null != patchArguments) {
            patchArguments.accessFunc(1, arrayOf(activity, function, param, callback), this)
        } else {
            executeAgreementSign(activity, function, param, callback)
        }

    }

    private fun executeAgreementSign(activity: CtripBaseActivity, function: String, map: ReadableMap, callback: Callback) {
        val patchArguments = ASMUtils.getInterface("21c560ae907912d8c13e14eabddea1b9", 2)
        if (null != patchArguments) {
            patchArguments.accessFunc(2, arrayOf(activity, function, map, callback), this)
        }else {
            ThreadUtils.runOnBackgroundThread(SignTask(map, activity, function, callback))
        }
    }
}
