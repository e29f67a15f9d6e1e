package ctrip.android.pay.business.common.util

import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil

/**
 * What pay knows about this device's verification abilities.
 */
class DeviceInfos private constructor() {
    /** Whether the device can verify a payment by fingerprint natively. */
    var nativeSupportFinger: Boolean = false

    /** The device information last gathered, or null. */
    var deviceInfos: CtripPaymentDeviceInfosModel? = null
        private set

    interface GetDeviceInfosListener {
        fun onGetDeviceInfos(infosModel: CtripPaymentDeviceInfosModel?, isSuccess: Boolean)
    }

    /**
     * Gathers the device information with the GUIDs of the saved fingerprint items; it succeeds
     * when both GUIDs are saved.
     */
    fun handlerGetDeviceInfos(listener: GetDeviceInfosListener?) {
        val context = CtripPayInit.application
        val information = PayDeviceInformationModel()
        information.deviceModel = FingerSecurityUtil.getDeviceInfo() ?: ""
        information.wiFiMac = FingerSecurityUtil.getWifiMac(context) ?: ""
        information.iMEI = FingerSecurityUtil.getImei(context)
        information.deviceGUID = FingerSecurityUtil.getDeviceGUID()
        information.keyGUID = FingerSecurityUtil.getSecretKeyGUID()
        val model = CtripPaymentDeviceInfosModel()
        model.mPayDeviceInformationModel = information
        model.mKeyGUID = information.keyGUID
        deviceInfos = model
        listener?.onGetDeviceInfos(model, information.keyGUID.isNotEmpty() && information.deviceGUID.isNotEmpty())
    }

    companion object {
        private val instance = DeviceInfos()

        fun getInstance(): DeviceInfos = instance
    }
}
