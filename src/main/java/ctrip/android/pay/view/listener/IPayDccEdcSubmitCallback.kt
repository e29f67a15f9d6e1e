package ctrip.android.pay.view.listener

/**
 * The currency page of a foreign card: the currency chosen to pay in (its index in the rate
 * query's list), or a cancel.
 */
interface IPayDccEdcSubmitCallback {
    fun subimt(selectCurrency: Int)

    fun cancel()
}
