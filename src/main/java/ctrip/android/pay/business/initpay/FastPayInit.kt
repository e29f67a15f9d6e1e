package ctrip.android.pay.business.initpay

/**
 * The fast-pay entry from the arguments of Bus "payment/initFastPay" (CtripPayProxy.initFastPay):
 * the caller's request header JSON, the order scene (the operation), the caller's business id and
 * the result callback. Any other shape gives null.
 */
fun getFastPayEntryModel(params: Array<out Any?>?): FastPayEntryModel? {
    if (params == null || params.size < 4) return null
    val header = params[0] as? String ?: return null
    val scene = params[1] as? Int ?: return null
    val buId = params[2] as? Int ?: return null
    val callBack = params[3] as? IOnPayCallBack ?: return null
    val model = FastPayEntryModel()
    model.cacheBean = header
    model.operateCode = scene
    model.caller = buId
    model.callBack = callBack
    return model
}
