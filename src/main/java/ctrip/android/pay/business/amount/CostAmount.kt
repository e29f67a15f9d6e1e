/*
 * Holds one shared set of payment amounts and flags and renders them as a pay-button label on a
 * weakly held TextView. Callers take the single instance, call watch, then the plain setters
 * (currency, orderAmount and the flags), then the setters that call build. Each of those
 * recomputes the net amount and rewrites the label while the view is still alive. amountLong
 * subtracts the gift card, points, coupon and stage-coupon amounts and records whether a discount
 * applied, which decreased() then reports.
 */
package ctrip.android.pay.business.amount

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.widget.TextView
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.getDimension
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.StringUtil
import java.lang.ref.WeakReference

class CostAmount private constructor() {
    /**
     * Held weakly so the shared instance does not keep the view alive; once it is collected, build
     * does nothing.
     */
    private var watchTextView = WeakReference<TextView>(null)

    private var orderAmount = 0L
    private var couponAmount = 0L
    private var giftCardAmount = 0L
    private var pointUsedAmount = 0L
    private var takeSpendcouponAmount = 0L
    private var canActivate = false
    private var isGurantee = false
    private var cardStatusBitMap = 0
    private var takeSpendStageCount = 0
    private var currency = ""
    /**
     * -1 means no method is selected, and buildText then shows only the fallback label.
     */
    private var selectPayType = -1
    private var willUpdate = true
    private var pointUsed = false
    private var decreased = false
    private var disableCouponAmount = false

    companion object {
        /**
         * Created eagerly and shared by every caller, so state set by one payment flow stays until
         * it is overwritten or reset.
         */
        private val HOLDER = CostAmount()

        fun getInstance(): CostAmount {
            return HOLDER
        }
    }

    fun watch(textView: TextView): CostAmount {
        watchTextView = WeakReference(textView)
        return this
    }

    fun currency(mainCurrency: String): CostAmount {
        currency = mainCurrency
        return this
    }

    fun orderAmount(amount: Long): CostAmount {
        orderAmount = amount
        return this
    }

    fun canActivateWithTakeSpend(activate: Boolean): CostAmount {
        canActivate = activate
        return this
    }

    fun isGurantee(gurantee: Boolean): CostAmount {
        isGurantee = gurantee
        return this
    }

    fun cardStatusBitMap(bitMap: Int): CostAmount {
        cardStatusBitMap = bitMap
        return this
    }

    /**
     * Resets the amounts and flags but leaves selectPayType and the watched view unchanged, and
     * does not call build.
     */
    fun initParams(): CostAmount {
        orderAmount = 0L
        couponAmount = 0L
        giftCardAmount = 0L
        pointUsedAmount = 0L
        takeSpendcouponAmount = 0L
        canActivate = false
        isGurantee = false
        cardStatusBitMap = 0
        takeSpendStageCount = 0
        currency = ""
        willUpdate = true
        pointUsed = false
        decreased = false
        disableCouponAmount = false
        return this
    }

    fun couponAmount(amount: Long): CostAmount {
        couponAmount = amount
        build()
        return this
    }

    fun disableCouponAmount(disable: Boolean): CostAmount {
        disableCouponAmount = disable
        build();
        return this;
    }

    fun pointUsedAmount(amount: Long): CostAmount {
        pointUsedAmount = amount
        build()
        return this
    }

    fun pointUsed(isUse: Boolean): CostAmount {
        pointUsed = isUse
        build()
        return this
    }

    fun takeSpendcouponAmount(amount: Long): CostAmount {
        takeSpendcouponAmount = amount
        build()
        return this
    }

    fun giftCardAmount(amount: Long): CostAmount {
        giftCardAmount = amount
        build()
        return this
    }

    fun selectPayType(type: Int): CostAmount {
        selectPayType = type
        build()
        return this
    }

    fun takeSpendStageCount(stageCount: Int):CostAmount {
        takeSpendStageCount = stageCount
        build()
        return this
    }

    /**
     * Reports the flag set by the most recent amountLong read, so it is only current after a build
     * or buildText; it logs a trace each time it returns true.
     */
    fun decreased(): Boolean {
        if (decreased && willUpdate) {
            PayLogTraceUtil.logTrace("o_pay_payment_discount_decreased")
        }
        return decreased && willUpdate
    }

    fun buildText(textView: TextView) {
        // Any of these gaps means no amount can be shown, so the label falls back to the generic
        // guarantee or pay text.
        if (selectPayType == -1 || orderAmount <= 0 || StringUtil.emptyOrNull(currency)) {
            attchToText(textView, if (isGurantee) "担保" else "支付")
            return
        }

        val sb = StringBuilder()
        when (selectPayType) {
            // Picks the first label only when bit 0x40000 of cardStatusBitMap is set.
            2 -> sb.append(if (cardStatusBitMap and 0x40000 == 0x40000) "闪游卡" else "银行卡")
            4 -> sb.append("支付宝")
            8 -> sb.append("微信")
            16 -> sb.append("线下")
            128 -> sb.append("积分")
            256 -> sb.append("百度钱包")
            512 -> sb.append(if (canActivate) "开通拿去花并" else "拿去花")
            1024 -> sb.append("QQ钱包")
            2048 -> sb.append("SAMSUNG PAY")
            4096 -> sb.append("积分")
            8192 -> sb.append(if (isGurantee) "建行龙支付" else "建行龙")
            16384 -> sb.append("微信代付")
            32768 -> sb.append("云闪付")
            65536 -> sb.append("小米 PAY")
            131072 -> sb.append("华为 PAY")
            else ->  sb.append("")
        }
        // Pay types with no case leave the prefix empty and take the same fallback as above.
        if(StringUtil.emptyOrNull(sb.toString())){
            attchToText(textView, if (isGurantee) "担保" else "支付")
            return
        }
        // With type 512 and takeSpendStageCount 3 the instalment suffix is used; with a count of 1
        // it falls through to guarantee or pay.
        sb.append(if(selectPayType == 512 && takeSpendStageCount > 1) "分期" else if (isGurantee) "担保" else "支付")
        //获取货币符号
        val currencyStr: String =  CharsHelper.getFormatCurrency(currency)
        val sb2 = StringBuilder(sb)
        // Reading amount runs the amountLong getter, which also updates the decreased flag.
        sb2.append(currencyStr).append(amount)
        // The prefix length is where the currency symbol starts, so the span below covers exactly
        // that symbol.
        val index = sb.toString().length
        var styleStr = SpannableStringBuilder(sb2)

        // When the full text is wider than the 300dp dimension, the whole label is given the 16
        // style.
        if(textView.paint.measureText(sb2.toString()) > getDimension(R.dimen.pay_dimens_300dp)){
            styleStr.setSpan(
                TextAppearanceSpan(FoundationContextHolder.context,
                    R.style.pay_text_16_ffffff), 0, sb2.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        styleStr.setSpan(TextAppearanceSpan(FoundationContextHolder.context,
            R.style.pay_text_14_ffffff), index, index + currencyStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        attchToText(textView, styleStr)
    }


    /**
     * Called by the building setters; it only redraws when the watched view still exists.
     */
    private fun build() {
        val textView = watchTextView.get() ?: return
        buildText(textView)
    }

    private fun attchToText(mTextView: TextView, build: CharSequence?) {
        mTextView.text = build
    }

    private val amount: CharSequence
        get() = amountLong.toDecimalString()

    /**
     * For example, order 10000, gift card 1000, type 2 with points 500 used, and coupon 2000 gives
     * 6500 with decreased true.
     */
    val amountLong: Long
        get() {
            // Cleared first so the flag only reflects discounts applied in this computation.
            decreased = false
            var amountTemp = orderAmount - giftCardAmount
            // Points are deducted only for pay type 2 and only when pointUsed is on.
            if (selectPayType == 2 && pointUsed) {
                amountTemp -= pointUsedAmount
            }
            // disableCouponAmount suppresses the coupon even when an amount is set.
            if (!disableCouponAmount && couponAmount > 0) {
                amountTemp -= couponAmount
            decreased = true
        }
        // The stage coupon applies only to pay type 512 and also marks the amount as decreased.
        if (selectPayType == 512) {
            if (takeSpendcouponAmount > 0) {
                amountTemp -= takeSpendcouponAmount
                decreased = true
            }
        }
        return amountTemp
    }
}
