package ctrip.android.pay.business.verify.fingeridentify

import ctrip.android.pay.business.common.model.PayUserVerifyInfoModel

/**
 * Whether the balances (gift cards, travel wallet, points) are paid with the finger: the
 * gift-card verify model of the pay's user verify info.
 */
object FingerInfoControl {
    /** The balances are paid with the finger. */
    fun setFingerPayInfo(model: PayUserVerifyInfoModel?) {
        model?.giftCardUserVerifyModel?.isUseFingerPay = true
    }

    /** The balances are not paid with the finger (the pay password is asked instead). */
    fun cleanFingerPayInfo(model: PayUserVerifyInfoModel?) {
        model?.giftCardUserVerifyModel?.isUseFingerPay = false
    }
}
