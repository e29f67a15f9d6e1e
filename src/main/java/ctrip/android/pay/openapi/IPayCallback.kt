package ctrip.android.pay.openapi

/**
 * The caller's end of CtripPayTask.ordinaryPay: gets the pay result as JSON (resultStatus and what
 * the result model adds) and answers whether it handled it.
 */
interface IPayCallback {
    fun onCallback(result: String): Boolean
}
