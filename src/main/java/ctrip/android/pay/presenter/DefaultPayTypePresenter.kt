/*
 * Decides whether a discount tip appears for the selected payment type, and keeps the chosen
 * discount model in step with the shared PaymentCacheBean and the CostAmount singleton.
 * showDiscountTipHandler first checks that the pay type is supported, then calls
 * updateDiscountInformationModel to pick a model based on the cache's clickSource, and finally
 * calls refreshDiscountTip to write either the available or the unavailable text, plus a matching
 * tag, into the tip view. A model counts as unavailable when the amount still to pay is below its
 * minimum or when setForceDisabledDiscount has set the flag. getCurrentDiscountInformationModel
 * hides the model in that case.
 */
package ctrip.android.pay.presenter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.R
import ctrip.android.pay.business.amount.CostAmount
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils

import java.text.DecimalFormat

class DefaultPayTypePresenter(cacheBean: PaymentCacheBean, mCouponTipParent: LinearLayout?, mCouponTipTv: TextView?) {
    val cacheBean: PaymentCacheBean
    val mCouponTipTv: TextView?
    val mCouponTipParent: LinearLayout?

    private var mDiscountInformationModel: PDiscountInformationModel? = null
    /**
     * Set by setForceDisabledDiscount and cleared at the start of every showDiscountTipHandler
     * call, so a forced disable lasts only until the next tip refresh.
     */
    private var mForceDisabledDiscount = false

    /**
     * 添加活动提示到选卡页上
     *
     * @param isFromGiftCard 是否由 礼品卡img里调用
     */
    fun showDiscountTipHandler(selectPayType: Int, isFromGiftCard: Boolean): Boolean {
        mForceDisabledDiscount = false
        // With either view missing, nothing is shown, and the discount model and the CostAmount
        // coupon are left untouched.
        if (mCouponTipParent == null || mCouponTipTv == null) {
            return false
        }

        if (!isSupport(selectPayType)) {
            mCouponTipParent!!.visibility = View.GONE

            // Clearing here also clears the cache's currentDiscountModel, so later reads see no
            // discount for an unsupported pay type.
            clearDiscountModel()
            return false
        }

        // On the gift card path, a tip that is already visible is only re-evaluated against the
        // current amount. refreshDiscountTip returns false when the tip is hidden or there is no
        // model, which falls through to a full update.
        if (isFromGiftCard && refreshDiscountTip()) {
            return true
        }
        //更新DiscountInformationModel
        updateDiscountInformationModel(selectPayType)

        var reslt = false
        if (mDiscountInformationModel != null) {
            mCouponTipParent!!.visibility = View.VISIBLE

            refreshDiscountTip()
            reslt = true
        }

        // Only discountType 1 feeds its discountAmount into CostAmount as the coupon. Any other
        // type, or no model, resets the coupon to 0.
        if (mDiscountInformationModel != null && mDiscountInformationModel!!.discountType == 1) {
            CostAmount.getInstance().couponAmount(mDiscountInformationModel!!.discountAmount)
        } else {
            CostAmount.getInstance().couponAmount(0)
        }

        if (!reslt) {
            mCouponTipParent!!.visibility = View.GONE
        }
        return reslt
    }

    fun addOrDelDiscountTip(discountInformationModel: PDiscountInformationModel?) {
        mDiscountInformationModel = discountInformationModel
        cacheBean.discountCacheModel!!.currentDiscountModel = discountInformationModel
        showTip(discountInformationModel)
    }

    private fun showTip(discountInformationModel: PDiscountInformationModel?) {
        if (mCouponTipParent == null || mCouponTipTv == null) {
            return
        }
        if (discountInformationModel == null) {
            mCouponTipParent!!.visibility = View.GONE
            return
        }

        mCouponTipParent!!.visibility = View.VISIBLE
        // The tag marks the tip as available; refreshDiscountTip switches it to
        // DISCOUNT_UNAVAILABLE once the amount falls short.
        mCouponTipTv!!.setTag("DISCOUNT_AVAILABLE")
        mCouponTipTv!!.text = DiscountUtils.formatDiscountRule(mDiscountInformationModel?.discountTitle)
    }

    fun refreshDiscountTip(): Boolean {
        // Acts only on a visible tip that has a model. This false return is what lets
        // showDiscountTipHandler go on to a full update.
        if (mCouponTipParent == null || mCouponTipParent!!.visibility != View.VISIBLE || mCouponTipTv == null || mDiscountInformationModel == null) {
            return false
        }
        // The CostAmount coupon is disabled whenever the discount cannot apply, so the total
        // agrees with the tip text below.
        CostAmount.getInstance().disableCouponAmount(isUnavailable())

        if (isUnavailable()) {
            // The minimum is divided by 100 and shown with two decimals, so an availableMinAmount
            // of 5000 is shown as 50.00.
            val string = String.format(getString(R.string.pay_discount_unavailable_tip),
                    DecimalFormat("0.00").format(mDiscountInformationModel!!.availableMinAmount / 100.0))
            mCouponTipTv!!.text = string
            mCouponTipTv!!.setTag("DISCOUNT_UNAVAILABLE")
        } else {
            mCouponTipTv!!.text = DiscountUtils.formatDiscountRule(mDiscountInformationModel?.discountTitle)
            mCouponTipTv!!.setTag("DISCOUNT_AVAILABLE")
        }
        return true
    }

    private fun isUnavailable(): Boolean {
        var result = false
        // The comparison is strict: with a minimum of 5000, a stillNeedToPay of 3000 is
        // unavailable, while exactly 5000 stays available.
        if (mDiscountInformationModel != null
                && cacheBean.stillNeedToPay.priceValue < mDiscountInformationModel!!.availableMinAmount) {
            result = true
        }

        if (mForceDisabledDiscount) {
            result = true
        }
        return result
    }

    fun getCurrentDiscountInformationModel(): PDiscountInformationModel? {
        // Callers get null instead of an unusable model, but the field keeps the model so the tip
        // can still show the unavailable text.
        if (isUnavailable()) {
            return null
        }
        return mDiscountInformationModel
    }

    fun updateDiscountInformationModel(selectPayType: Int) {//更新mDiscountInformationModel
        val tmpModel = mDiscountInformationModel
        // Sources 1 and 3 reset to the default pay type discount only when the pay type is
        // supported; otherwise the previous model stays. Source 2 reuses the cached current model
        // only when it exists and the pay type is supported. Any other source clears both the
        // field and the cache.
        when (cacheBean.discountCacheModel!!.clickSource) {
            1, 3 -> {
                //重置为默认支付方式的优惠
                if (isSupport(selectPayType)) {
                    mDiscountInformationModel = defaultPayTypeDiscount
                    cacheBean.discountCacheModel!!.currentDiscountModel = mDiscountInformationModel
                }
            }
            2 -> {
                if (cacheBean.discountCacheModel!!.currentDiscountModel == null || !isSupport(selectPayType)) {
                    mDiscountInformationModel = null
                } else {
                    mDiscountInformationModel = cacheBean.discountCacheModel!!.currentDiscountModel
                }
            }
            else -> clearDiscountModel()
        }

        // Uses structural inequality; when the chosen model changes, entry 1 is removed from
        // cacheBean.opBitmap.
        if (tmpModel != mDiscountInformationModel) {
            cacheBean.opBitmap.remove(1)
        }
    }

    fun clearDiscountModel() {
        mDiscountInformationModel = null
        cacheBean.discountCacheModel!!.currentDiscountModel = null
    }

    private fun isSupport(selectPayType: Int): Boolean {
        // Three cases are supported: a type containing 512 while isTakeSpendSwitch is off; a type
        // containing 2 whose card is neither over its amount limit nor a flash travel card with
        // too little balance; and any third-party pay type.
        val selectCardModel: CreditCardViewItemModel? = if (cacheBean.selectPayInfo == null) null else cacheBean.selectPayInfo.selectCardModel
        val isBalanceNotEnough: Boolean = selectCardModel != null && selectCardModel.isFlashTravelCard && selectCardModel.isBalanceNotEnough(cacheBean.stillNeedToPay.priceValue)
        val isCardAmountLimit: Boolean = OrdinaryPayUtil.isCardAmountLimit(selectCardModel, cacheBean.stillNeedToPay.priceValue)
        return ((PaymentType.containPayType(selectPayType, 512)
                && !cacheBean.isTakeSpendSwitch)
                || (PaymentType.containPayType(selectPayType, 2) && !isCardAmountLimit && !isBalanceNotEnough)
                || OrdinaryPayThirdUtils.isThirdPay(selectPayType))
    }

    private val defaultPayTypeDiscount: PDiscountInformationModel?
        get() {
            // The default discount is chosen against the main order amount, not against
            // stillNeedToPay.
            val price = cacheBean.orderInfoModel.mainOrderAmount.priceValue
            return DiscountUtils.getDefaultPayTypeDiscount(cacheBean.discountCacheModel?.discountModelList, price, cacheBean)
        }

    fun setForceDisabledDiscount(disabled: Boolean) {
        // Disables the CostAmount coupon at once, but the tip text changes only on the next
        // refreshDiscountTip.
        mForceDisabledDiscount = disabled
        CostAmount.getInstance().disableCouponAmount(mForceDisabledDiscount)
    }

    init {
        this.cacheBean = cacheBean
        this.mCouponTipParent = mCouponTipParent
        this.mCouponTipTv = mCouponTipTv
    }
}
