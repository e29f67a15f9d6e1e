/*
 * Drives a credit card's points-deduction row on the payment page. A presenter fetches point data,
 * and this holder turns it into the row text, the switch and the submit button label. render()
 * either draws point data already on the card model through setPointInfo, or asks the presenter to
 * request it; startLoading and stopLoading block and restore touches meanwhile. A tap on the
 * switch leads to card binding, to a confirm alert when deduction would break the current
 * discount's minimum, or to a plain toggle. mCardAmount, mPointAmount and mCardAmountChanged are
 * shared state, set through setCardAmount, render and setPriceChanged before setPointInfo reads
 * them.
 */
package ctrip.android.pay.view.viewholder

import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import ctrip.android.pay.R
import ctrip.android.pay.business.amount.CostAmount
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogCode
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.presenter.PayPointPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.commonview.PayTypePointInfoView
import ctrip.android.pay.view.iview.IPointView
import ctrip.android.pay.view.listener.FragmentPointAbility
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity
import ctrip.android.pay.view.utils.showPointDesDialog
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.handle.PriceType
import ctrip.business.util.CheckDoubleClick
import ctrip.foundation.util.StringUtil

/**
 * Implements IPointView so the presenter attached in init can call back into it. Every use of the
 * nullable view, ability and cache bean is null-safe, so a missing one only skips that step.
 */
class PayPointViewHolder(view: PayTypePointInfoView?, ability: FragmentPointAbility?, cacheBean: PaymentCacheBean?) : IPointView {

    private var mPointView: PayTypePointInfoView? = view
    private var mAbility: FragmentPointAbility? = ability
    private var mCacheBean: PaymentCacheBean? = cacheBean
    private var mCardModel: CreditCardViewItemModel? = null
    /**
     * Deductible amount last computed in setPointInfo. It stays 0 until a calculation runs, and
     * getUsedPointAmount returns it only while the switch is on and points are usable.
     */
    private var mPointAmount: Long = 0
    /**
     * Card payment amount in the unit PriceType takes; wherever it is subtracted, null counts as
     * 0.
     */
    private var mCardAmount: Long? = null
    private val mPresenter = PayPointPresenter(cacheBean)
    /**
     * Set by setPriceChanged. When true, setPointInfo unchecks the switch if the deduction used
     * before differs from the new one. render clears it before requesting fresh point info.
     */
    private var mCardAmountChanged = false

    init {
        mPresenter.attachView(this)
    }

    override fun startLoading() {
        mAbility?.disableTouch()
        // Text keys carry the point ID so each point type can have its own name. A null or empty
        // text falls back to the built-in default, and "{0}" in the template becomes that name.
        val pointName = mCacheBean?.getStringFromTextList("31000101-Points-Name-${mCardModel?.pointInfo?.pointID}")
        val pointRealName = pointName?.takeIf { StringUtil.emptyOrNull(it).not() } ?: "积分"
        val switchLoadingText = mCacheBean?.getStringFromTextList("31000101-Points-Get")?.takeIf { StringUtil.emptyOrNull(it).not() } ?: "正在获取{0}信息"
        val loadingText = CharsHelper.MultiSpanBuilder()
            .appendForegroundColor(switchLoadingText.replace("{0}", pointRealName), R.color.color_999999).build()
        mPointView?.loading(loadingText)
    }

    override fun stopLoading() {
        mAbility?.enableTouch()
    }

    fun setCardModel(cardModel: CreditCardViewItemModel?) {
        mCardModel = cardModel
        mPresenter.setCardModel(cardModel)
    }

    override fun showError(errorRemind: CharSequence?, listener: View.OnClickListener?) {
        mPointView?.showError(errorRemind, listener)
    }

    fun setCardAmount(cardAmount: Long) {
        mCardAmount = cardAmount
    }

    /**
     * 获取实际使用的积分金额
     */
    fun getUsedPointAmount(): Long = if (mPointView?.switch?.isChecked?.takeIf { it } != null
            && (mCardModel?.pointInfo?.pointSupported?.takeIf { it } != null)
            && mPresenter.needBindCard().not()
            && mPresenter.isPointEnough()) mPointAmount else 0

    /**
     * Picks one of three row states in order: card needs binding, points insufficient, or usable.
     * Each branch also tells the ability whether deduction is on, for the submit button text.
     */
    override fun setPointInfo() {
        val ruleDetailText = CharsHelper.MultiSpanBuilder()
            .appendAppearance("(",R.style.text_14_999999)
            .appendAppearance(mCardModel?.pointInfo?.pointData?.ruleTip,R.style.text_14_999999)
            .appendAppearance(")",R.style.text_14_999999).build()
        if (mPresenter.needBindCard()) {
            // Shows the rule name and tip with no amount; the switch stays visible but unchecked,
            // so a tap can start card binding.
            mPointView?.setPointInfo(mCardModel?.pointInfo?.pointData?.ruleName, null, ruleDetailText, mRuleClickListener)
            mPointView?.setSwitch(View.VISIBLE, false, mSwitchClickListener)
            mAbility?.updateSubmitButtonText(false)
        } else if (mPresenter.isPointEnough().not()) {
            val pointName = mCacheBean?.getStringFromTextList("31000101-Points-Name-${mCardModel?.pointInfo?.pointID}")
            val pointRealName = pointName?.takeIf { StringUtil.emptyOrNull(it).not() } ?: "积分"
            val switchInfoText = mCacheBean?.getStringFromTextList("31000101-Points-Insufficient")?.takeIf { StringUtil.emptyOrNull(it).not() }
                ?: "{0}不足，无法抵扣"
            mPointView?.setPointInfo(switchInfoText.replace("{0}", pointRealName), null, ruleDetailText, mRuleClickListener)
            // With too few points the switch is hidden, so no deduction can be chosen.
            mPointView?.setSwitch(View.GONE)
            mAbility?.updateSubmitButtonText(false)
        } else {
            // Read before mPointAmount is recomputed, so it holds the deduction in effect under
            // the previous amount.
            val pointUsedAmount = getUsedPointAmount()
            val discountAmount = mAbility?.getCurrentDiscount()?.discountAmount ?: 0L
            // Points are computed against the card amount minus the current discount. For example,
            // an amount of 10000 with a discount of 2000 passes 8000. The result goes into the
            // shared CostAmount instance even when it is zero.
            mPointAmount = mPresenter.calcPointAmount((mCardAmount?:0) - discountAmount)
            CostAmount.getInstance().pointUsedAmount(mPointAmount)
            if (mPointAmount <= 0) {
                val pointName = mCacheBean?.getStringFromTextList("31000101-Points-Name-${mCardModel?.pointInfo?.pointID}")
                val pointRealName = pointName?.takeIf { StringUtil.emptyOrNull(it).not() } ?: "积分"
                val switchInfoText = mCacheBean?.getStringFromTextList("31000101-Points-LessThanAvaAmount")
                    ?.takeIf { StringUtil.emptyOrNull(it).not() }
                    ?: "无法使用，小于{0}可抵扣的最小金额"
                // The too-small case drops the rule detail text, showing only the message.
                mPointView?.setPointInfo(switchInfoText.replace("{0}", pointRealName), null, null, mRuleClickListener)
                mPointView?.setSwitch(View.GONE)
                mAbility?.updateSubmitButtonText(false)
            } else {
                var switchChecked = mCardModel?.pointInfo?.switchChecked ?: false
                // discountDisabled uses the freshly computed mPointAmount, so a deduction that
                // would push the card amount below the discount's minimum starts unchecked,
                // whatever was saved.
                if (discountDisabled()) {
                    switchChecked = false
                }

                // Example: 3000 was deducted before, the price changed and the new deduction is
                // 2500, so the switch resets. If the old deduction was 0 or equals the new one,
                // the saved choice stays.
                if (mCardAmountChanged && pointUsedAmount != 0L && pointUsedAmount != mPointAmount) {
                    switchChecked = false
                }

                mPointView?.setPointInfo(mCardModel?.pointInfo?.pointData?.ruleName, formatAmount(mPointAmount),
                    ruleDetailText, mRuleClickListener)
                mPointView?.setSwitch(View.VISIBLE, switchChecked, mSwitchClickListener)
                // Only the usable branch attaches the change listener. That listener writes user
                // toggles back into pointInfo.switchChecked and notifies the ability.
                mPointView?.switch?.also {
                    it.setOnCheckedChangeListener(mSwitchChangeListener)
                }
                mAbility?.updateSubmitButtonText(switchChecked)
            }
        }
    }

    /**
     * With no argument it re-renders with the stored amount; JvmOverloads gives Java callers that
     * no-argument form.
     */
    @JvmOverloads
    fun render(cardAmount: Long? = mCardAmount) {
        if (cardAmount != mCardAmount) {
            mCardAmount = cardAmount
        }
        if (mCardModel?.pointInfo?.pointData != null) {
            setPointInfo()
        } else {
            mCardAmountChanged = false
            mPresenter.requestPointInfo()
        }
    }

    private val mSwitchChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        mCardModel?.pointInfo?.switchChecked = isChecked
        mAbility?.updateSubmitButtonText(isChecked)
        mAbility?.onSwitchCheckedChange(isChecked)
        // When the user turns points off and no discount is active, the ability is asked to
        // refresh discounts for the full card amount.
        if (!isChecked && mAbility?.getCurrentDiscount() == null) {
            mAbility?.updateDiscount(false, mCardAmount?:0)
        }
    }

    private val mSwitchClickListener = object: View.OnClickListener {
        override fun onClick(view: View?) {
            // Logged before the double-click guard, so rapid repeated taps are still recorded.
            payLogCode("c_pay_points", mCacheBean?.orderInfoModel?.orderID.toString(),mCacheBean?.requestID, mCacheBean?.mBuzTypeEnum.toString())
            if (CheckDoubleClick.isFastDoubleClick()) {
                return
            }
            if (needBindCard()) {
                bindCard()
                return
            }
            // Only turning the switch on can break the discount condition; turning it off always
            // toggles directly.
            if (discountDisabled() && mPointView?.switch?.isChecked == false) {
                showDiscountDisabledAlert()
            } else {
                mPointView?.switch?.toggle()
            }
        }
    }

    private fun showDiscountDisabledAlert() {
        mAbility?.getFragment()?.also {
            val pointName = mCacheBean?.getStringFromTextList("31000101-Points-Name-${mCardModel?.pointInfo?.pointID}")
            val pointRealName = pointName?.takeIf { StringUtil.emptyOrNull(it).not() } ?: "积分"
            val alertTips = mCacheBean?.getStringFromTextList("31000101-Points-DiscountDisableTip")?.takeIf { StringUtil.emptyOrNull(it).not() }?.replace("{0}", pointRealName)?.replace("{1}",pointRealName)
                ?: "使用${pointRealName}抵扣后，您的卡支付金额不满足支付优惠条件，是否确认使用${pointRealName}抵扣？"
            val typeInfo = mCacheBean?.getStringFromTextList("31000101-Points-DeductionName")?.takeIf { StringUtil.emptyOrNull(it).not() }?.replace("{0}", pointRealName)
                ?: "${pointRealName}抵扣"
            // Confirming turns the switch on and sends the ability the post-deduction amount, e.g.
            // 10000 minus 3000 gives 7000. Cancelling leaves the switch off.
            AlertUtils.showExcute(it, "", alertTips, typeInfo, getString(R.string.pay_cancel), TAG_DIALOG_POINT, false, false, false,
                object : CtripDialogHandleEvent {
                    override fun callBack() {
                        mPointView?.switch?.toggle()
                        mAbility?.updateDiscount(true, (mCardAmount ?:0) - mPointAmount)
                    }
                }, null)
        }
    }

    override fun onBindCardSuccess(cardModel: CreditCardViewItemModel?) {
        mAbility?.onBindCardSuccess(cardModel)
    }

    private val mRuleClickListener: View.OnClickListener? = object: View.OnClickListener {
        override fun onClick(view: View?) {
            mAbility?.getFragment()?.fragmentManager?.also {
                // Missing title or description texts are shown as empty strings.
                showPointDesDialog(it, mCardModel?.pointInfo?.pointData?.ruleDescTitle ?: "", mCardModel?.pointInfo?.pointData?.ruleDesc ?: "")
            }
        }
    }

    /**
     * Converts the amount to PriceType's display value as a number, formats it, prefixes the
     * currency string and applies the highlight style.
     */
    private fun formatAmount(amount: Long): CharSequence {
        return CharsHelper.toFloat(PriceType(amount).priceValueForDisplay).run {
            CharsHelper.formatNumber(this)
        }.run {
            CharsHelper.MultiSpanBuilder()
                .appendAppearance("${getString(R.string.pay_rmb)}$this", R.style.pay_14_ff9913)
        }.build()
    }

    fun setPriceChanged(changed: Boolean) {
        mCardAmountChanged = changed
    }

    /**
     * 积分抵扣后的卡支付金额低于当前优惠的最低可用金额
     */
    private fun discountDisabled(): Boolean {
        // Example: minimum 5000, card amount 8000, deduction 3500 leaves 4500, so this returns
        // true. With no current discount the minimum counts as 0, so it is false unless the
        // remainder is negative.
        return (mAbility?.getCurrentDiscount()?.availableMinAmount ?: 0L) > ((mCardAmount?:0) - mPointAmount)
    }

    companion object {
        /**
         * Tag passed to AlertUtils for the discount-conflict alert.
         */
        val TAG_DIALOG_POINT: String = "pay_tag_dialog_point"
    }

    private fun bindCard() {
        mPresenter.go2BindCardPage()
    }

    private fun needBindCard(): Boolean {
        return mPresenter.needBindCard()
    }

    override fun getFragment(): Fragment? {
        return mAbility?.getFragment()
    }

    /**
     * Call when the holder is discarded, so the presenter stops calling back into this view.
     */
    fun detach() {
        mPresenter.detachView()
    }

    /**
     * Removes the presenter as a new-intent listener, only when the hosting activity is a
     * CtripOrdinaryPayActivity.
     */
    fun onResume() {
        (mAbility?.getFragment()?.activity as? CtripOrdinaryPayActivity)?.removeOnNewIntentListener(mPresenter)
    }

}
