/*
 * Copies a ThirdPaymentVO into a new PaymentSubmitSearchRequest and returns it without sending it.
 * The method reads only the VO, keeps no state and builds a new request on each call. No card or
 * gift-card part is set, so the single third-party way in thirdPartyInfoModel carries the whole
 * payment.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import ctrip.android.pay.foundation.server.model.PayOrderInformationModel
import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchRequest
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.business.CtripBusinessBean
import ctrip.business.handle.PriceType

/**
 * Builds the submit (31000303) of a standalone third-party payment from what its pay list
 * answered: the order, the pay token and the one third-party pay way, paying the whole amount.
 */
class ThirdPaySubmitServiceOperator(private val paymentVO: ThirdPaymentVO) {

    fun makeRequest(): CtripBusinessBean {
        val request = PaymentSubmitSearchRequest()
        request.setRealServiceCode("31000303")
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        request.businessEType = paymentVO.busType
        request.useEType = paymentVO.useEType
        request.subPayType = paymentVO.subPayType
        request.subUseEType = paymentVO.subUseEType
        request.payToken = paymentVO.payToken
        request.requestID = paymentVO.requestID
        request.foreignCardCharge = paymentVO.foreignCardCharge
        request.operateType = paymentVO.operateType
        request.payEType = paymentVO.payEType
        request.orderInfoModel = PayOrderInformationModel().apply {
            orderID = paymentVO.orderId
            orderDesc = paymentVO.orderDesc
            currency = paymentVO.currency
            // The same VO amount is the order total here and the third-party amount below. If both
            // are 5000, the way covers the order exactly, and changing one without the other would
            // split the total.
            orderAmount = PriceType(paymentVO.orderAmount)
            businessEType = paymentVO.busType
        }
        val third = paymentVO.thirdInfo
        request.thirdPartyInfoModel = PayThirdPartyInformationModel().apply {
            // These are the server's own ids for the way, copied from the VO's thirdInfo
            // unchanged. The way id is the same one that ThirdPayOrderInfoBuilder puts on the
            // white list.
            thirdTypeID = third.thirdTypeId
            thirdSubTypeID = third.thirdSubTypeId
            paymentWayID = third.paymentWayId
            brandId = third.brandId
            brandType = third.brandType
            channelId = third.channelId
            chargeMode = third.chargeMode
            thirdAmount.priceValue = paymentVO.orderAmount
        }
        return request
    }
}
