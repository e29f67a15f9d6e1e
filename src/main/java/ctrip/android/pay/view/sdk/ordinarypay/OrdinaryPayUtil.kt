package ctrip.android.pay.view.sdk.ordinarypay

import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.server.model.WhitePaymentWayEntityModel
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.isWXpayInstalled
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * Order rules of the ordinary pay flow shared by the order parser and the order rebuilder.
 */
object OrdinaryPayUtil {

    /**
     * The order's payType bits as PayInfoParser reads them: 1 pay, 2 guarantee, 4 pre-authorisation
     * (bit 1 of subUseEType).
     */
    @JvmStatic
    fun getPayType(cacheBean: PaymentCacheBean): Int {
        var payType = if (cacheBean.isGurantee) 2 else 1
        if (cacheBean.subUseEType and 1 == 1) {
            payType = payType or 4
        }
        return payType
    }

    /**
     * Keeps the merchant's white and black lists of pay way ids. A white list restricts the pay
     * ways to its entries; without one a black list excludes its entries.
     */
    fun whiteAndBlackParser(cacheBean: PaymentCacheBean, whitePayWays: List<String>?, blackPayWays: List<String>?) {
        cacheBean.createPayOrderTemp.whitePayWays = whitePayWays
        cacheBean.createPayOrderTemp.blackPayWays = blackPayWays
        if (!whitePayWays.isNullOrEmpty()) {
            cacheBean.isPayRestrict = true
            cacheBean.isPayRestrictBlack = false
            cacheBean.payRestrictModel.whitePaymentWayIDList.clear()
            for (id in whitePayWays) {
                val white = WhitePaymentWayEntityModel()
                white.whitePaymentWayID = id
                cacheBean.payRestrictModel.whitePaymentWayIDList.add(white)
            }
        } else if (!blackPayWays.isNullOrEmpty()) {
            cacheBean.isPayRestrict = true
            cacheBean.isPayRestrictBlack = true
            cacheBean.payRestrictModel.blackPaymentWayIDList.clear()
            cacheBean.payRestrictModel.blackPaymentWayIDList.addAll(blackPayWays)
        }
    }

    /**
     * Keeps the card number segments (BIN prefixes) the merchant accepts; with any segment the
     * card choice is restricted.
     */
    fun cardNumSegmentParser(cacheBean: PaymentCacheBean, cardNumSegments: List<String>?) {
        cacheBean.createPayOrderTemp.cardNumSegments = cardNumSegments
        cacheBean.isRestrictCardSplit = !cardNumSegments.isNullOrEmpty()
    }

    /**
     * What this client can pay with, sent with the pay list and submit requests: 0x8000 WeChat
     * installed, 0x40000 Alipay app missing, 0x80 a stage count fixed by the merchant.
     */
    @JvmStatic
    fun getExtendBitMap(stageCount: Int): Long {
        var bitMap = 0L
        if (isWXpayInstalled()) {
            bitMap = bitMap or 0x8000
        }
        if (!PackageUtils.isAlipayLocalInstalled()) {
            bitMap = bitMap or 0x40000
        }
        if (stageCount > 0) {
            bitMap = bitMap or 0x80
        }
        return bitMap
    }

    /**
     * Whether the card can't pay the amount because of its limit: a limit of 0 means none, and a
     * card whose limit is below the amount can't pay it.
     */
    @JvmStatic
    fun isCardAmountLimit(card: CreditCardViewItemModel?, amount: Long): Boolean {
        val limit = card?.maxPayLimitAmount?.priceValue ?: 0L
        return limit != 0L && amount > limit
    }
}
