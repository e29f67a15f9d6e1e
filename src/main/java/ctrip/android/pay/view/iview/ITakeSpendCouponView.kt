package ctrip.android.pay.view.iview

import android.view.View

/**
 * The take-spend section's coupons: the free-interest coupon row and the recommended coupon row
 * (shown only when isShow), each with what a tap on it does.
 */
interface ITakeSpendCouponView {
    fun getFreeCouponView(): View?

    fun setFreeCoupon(interestTitle: String?, interestStatement: String?, recommendTitle: String?,
                      interestSize: String?, recommendUse: String?,
                      freeCouponListener: View.OnClickListener?, recommendListener: View.OnClickListener?,
                      isShow: Boolean?)
}
