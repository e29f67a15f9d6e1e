package ctrip.android.pay.business.common.model

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel

/**
 * The device information pay sends with its requests, and the GUID of the key the device keeps.
 */
class CtripPaymentDeviceInfosModel {
    var mPayDeviceInformationModel: PayDeviceInformationModel? = null
    var mKeyGUID: String = ""
}
