package ctrip.android.pay.view.iview

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel

import java.util.ArrayList

/**
 * What a verification half-screen (RichVerifyHalfFragment) reports to the page that opened it:
 * onResult with what the step gives (the passed risk check, a new phone number, ...); true when
 * the result is taken. The SMS step of a card pay also asks the card page for the pay's
 * discount and points and hands the pay back to it; a page that has none of these keeps the
 * defaults.
 */
interface RichVerificationCallback {

    fun onResult(data: Any?): Boolean

    fun showDiscountAlert(msg: CharSequence?, discounts: ArrayList<PDiscountInformationModel>?) {}

    fun calcPointAmount() {}

    fun getCurrentDiscount(): PDiscountInformationModel? = null

    fun pay(directPay: Boolean) {}

    fun onBindCardSuccess(card: CreditCardViewItemModel?) {}

    fun pointUsed(): Boolean? = null

    fun go2MultiVerificationPage(contentHeight: Int) {}
}
