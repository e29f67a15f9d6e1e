/*
 * Builds an order JSON string from a ThirdPaymentVO. Each build call makes a new PayOrderInfo,
 * fills its header, pay type, order, restriction and merchant parts, and serialises it with
 * fastjson. It keeps no state of its own, so it can be called more than once.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import com.alibaba.fastjson.JSON
import ctrip.android.pay.foundation.util.formatF2Y
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.android.pay.view.sdk.ordinarypay.model.MerchantInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.OrderInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.PayOrderInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.PayRestrict
import ctrip.android.pay.view.sdk.ordinarypay.model.PaymentType
import ctrip.android.pay.view.sdk.ordinarypay.model.RequestHeader

/**
 * The payOrderInfo JSON of a standalone third-party payment, in the shape CreatePayOrder gives an
 * ordinary one: header, pay type, order, the pay way on the white list and the merchant.
 */
class ThirdPayOrderInfoBuilder(private val paymentVO: ThirdPaymentVO) {

    fun build(): String {
        val payOrderInfo = PayOrderInfo()
        payOrderInfo.header = RequestHeader().apply { requestId = paymentVO.requestID }
        payOrderInfo.paymentType = PaymentType().apply {
            payType = paymentVO.payDealType
            paySubType = 1
            payee = paymentVO.payee
        }
        payOrderInfo.order = OrderInfo().apply {
            // OrderInfo keeps the id as a string; assignOrderInfoValue turns it back into a long
            // with toLongOrNull.
            orderId = paymentVO.orderId.toString()
            // formatF2Y converts the VO amount into the yuan that OrderInfo holds, and
            // assignOrderInfoValue's formatY2F turns it back.
            orderAmount = formatF2Y(paymentVO.orderAmount)
            orderCurrency = paymentVO.currency
            orderTitle = paymentVO.orderDesc
        }
        payOrderInfo.payRestrict = PayRestrict().apply {
            // An empty way id is left out. The white list then stays empty, so whiteAndBlackParser
            // would set no white-list restriction from it.
            if (paymentVO.thirdInfo.paymentWayId.isNotEmpty()) {
                whitePayWays.add(paymentVO.thirdInfo.paymentWayId)
            }
        }
        payOrderInfo.merchant = MerchantInfo().apply { busType = paymentVO.busType.toString() }
        return JSON.toJSONString(payOrderInfo)
    }
}
