/*
 * Builds the create-pay-order request as a JSON string from a PaymentCacheBean. Each read of
 * payOrderInfo builds a fresh PayOrderInfo from six private getters: header, payment type, order,
 * restrictions, merchant and extension. Each getter creates a new model, copies values out of the
 * cache bean, and the result is serialized with fastjson. Nothing is cached, so the JSON reflects
 * the bean's state at the moment of the read. Monetary values pass through formatF2Y before being
 * set.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import com.alibaba.fastjson.JSON

import ctrip.android.pay.business.auth.model.AccountInfo
import ctrip.android.pay.foundation.util.formatF2Y
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.model.InvoiceInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.MerchantInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.OrderInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.PayExtend
import ctrip.android.pay.view.sdk.ordinarypay.model.PayOrderInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.PayRestrict
import ctrip.android.pay.view.sdk.ordinarypay.model.PaymentType
import ctrip.android.pay.view.sdk.ordinarypay.model.ProductInfo
import ctrip.android.pay.view.sdk.ordinarypay.model.RequestHeader

class CreatePayOrder(val paymentCacheBean: PaymentCacheBean) {

    val payOrderInfo: String
        get() {
            val payOrderInfo = PayOrderInfo()
            payOrderInfo.header = requestHeader
            payOrderInfo.paymentType = paymentType
            payOrderInfo.order = orderInfo
            payOrderInfo.payRestrict = payRestrict
            payOrderInfo.merchant = merchant
            payOrderInfo.payExtend = payExtend
            return JSON.toJSONString(payOrderInfo)
        }


    private val requestHeader: RequestHeader
        get() {
            val header = RequestHeader()
            header.requestId = paymentCacheBean.requestID
            return header
        }


    private val paymentType: PaymentType
        get() {
            val paymentType = PaymentType()
            paymentType.payType = OrdinaryPayUtil.getPayType(paymentCacheBean)
            // paySubType is fixed at 1 whatever the bean holds. payee is the bean's subPayType
            // shifted up by one, so subPayType 0 gives payee 1 and 2 gives 3.
            paymentType.paySubType = 1
            paymentType.payee = paymentCacheBean.subPayType + 1
            return paymentType
        }


    private val orderInfo: OrderInfo
        get() {
            val orderInfo = OrderInfo()
            // The order ID is sent as text, and the main order amount passes through formatF2Y.
            orderInfo.orderId = java.lang.String.valueOf(paymentCacheBean.orderInfoModel.orderID)
            orderInfo.externalNo = paymentCacheBean.orderInfoModel.externalNOForGroup
            orderInfo.orderAmount = formatF2Y(paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue)
            orderInfo.orderCurrency = paymentCacheBean.orderInfoModel.mainCurrency
            orderInfo.exchangeRate = paymentCacheBean.exchange
            orderInfo.orderTitle = paymentCacheBean.orderInfoModel.orderDesc
            // Booleans are sent as the strings "1" or "0", so isAutoApplyBill true gives "1".
            // isIntegralGurantee in payExtend uses the same encoding.
            orderInfo.autoApplyBill = if (paymentCacheBean.isAutoApplyBill) "1" else "0"
            orderInfo.payDeadLine = paymentCacheBean.lastPayForTime
            orderInfo.orderAvailableTime = paymentCacheBean.availableTime
            return orderInfo
        }

    private val payRestrict: PayRestrict
        get() {
            val payRestrict = PayRestrict()
            // When payRestrictModel is null, payWayTypes and subPayWayTypes keep the defaults of
            // PayRestrict. The white and black lists and card segments are still read through a
            // safe call, which yields null when createPayOrderTemp is null.
            if (paymentCacheBean.payRestrictModel != null) {
                payRestrict.payWayTypes = paymentCacheBean.payRestrictModel.payTypeList
                payRestrict.subPayWayTypes = paymentCacheBean.payRestrictModel.subTypeList
            }
            payRestrict.whitePayWays = paymentCacheBean.createPayOrderTemp?.whitePayWays
            payRestrict.blackPayWays = paymentCacheBean.createPayOrderTemp?.blackPayWays
            payRestrict.cardNumSegments = paymentCacheBean.createPayOrderTemp?.cardNumSegments
            return payRestrict
        }


    private val merchant: MerchantInfo
        get() {
            val merchant = MerchantInfo()
            // busType is the String.valueOf text of mBuzTypeEnum, which is its toString form.
            merchant.busType = java.lang.String.valueOf(paymentCacheBean.mBuzTypeEnum)
            merchant.recallUrl = paymentCacheBean.orderInfoModel.recallTypeForPay
            merchant.notifyUrl = paymentCacheBean.paymentNotifyUrl
            return merchant
        }


    private val payExtend: PayExtend
        get() {
            val payExtend = PayExtend()
            // A null or empty insuranceInfos leaves productList unset. Otherwise null entries are
            // skipped, so three entries with one null produce a list of two ProductInfo.
            if (paymentCacheBean.insuranceInfos != null && !paymentCacheBean.insuranceInfos.isEmpty()) {
                val productList: MutableList<ProductInfo> = ArrayList()
                for (insurance in paymentCacheBean.insuranceInfos) {
                    val productInfo = ProductInfo()
                    if (insurance != null) {
                        productInfo.amount = formatF2Y(insurance.amount)
                        productInfo.currency = insurance.currency
                        productInfo.provider = insurance.provider.toString()
                        productList.add(productInfo)
                    }
                }
                payExtend.productList = productList
            }
            // This getter requires createPayOrderTemp to be set: it is read here and again for
            // lastGuranteeDay without a safe call.
            if (paymentCacheBean.createPayOrderTemp.travelerList != null && !paymentCacheBean.createPayOrderTemp.travelerList.isEmpty()
            ) {
                payExtend.travelerList = paymentCacheBean.createPayOrderTemp.travelerList
            }
            // Account details are copied only when present, with idNum mapped to idCardNumber and
            // idType to idCardType.
            if (paymentCacheBean.myAccountInfo != null) {
                val accountInfo = AccountInfo()
                accountInfo.name = paymentCacheBean.myAccountInfo.name
                accountInfo.idCardNumber = paymentCacheBean.myAccountInfo.idNum
                accountInfo.idCardType = paymentCacheBean.myAccountInfo.idType
                payExtend.myAccountinfo = accountInfo
            }
            // Invoice info is always attached, even when needInvoice is false, and its delivery
            // fee also goes through formatF2Y.
            val accountInfo = InvoiceInfo()
            accountInfo.needInvoice = paymentCacheBean.isNeedInvoice
            accountInfo.invoiceDeliveryFee = formatF2Y(paymentCacheBean.invoiceDeliveryFee.priceValue)
            accountInfo.includeInTotalPrice = paymentCacheBean.includeInTotalPrice
            payExtend.invoiceInfo = accountInfo
            payExtend.activityKey = paymentCacheBean.activityKey
            payExtend.activityMaxCount = paymentCacheBean.maxActivityCount
            // stageCount is sent as text, so 6 becomes "6".
            payExtend.loanPayStageCount = java.lang.String.valueOf(paymentCacheBean.stageCount)
            payExtend.loanPayBusType = paymentCacheBean.qunarExtendInfo
            payExtend.cashReceiverRanch = paymentCacheBean.cashOfReceiveBranch
            payExtend.cashReceiveSite = paymentCacheBean.cashOfReceiveSite
            if (paymentCacheBean.payRestrictModel != null) {
                // Only a restrictBit of exactly 1 disables discounts; any other value, 0 included,
                // leaves them enabled. The supported discount IDs are passed only when the
                // restriction model exists.
                payExtend.disableDiscount = paymentCacheBean.payRestrictModel.restrictBit == 1
                payExtend.supportedDiscountIds = paymentCacheBean.payRestrictModel.discountIDList
            }
            payExtend.goodstag = paymentCacheBean.goodstag
            payExtend.couponId = paymentCacheBean.couponID
            payExtend.lastGuranteeDay = paymentCacheBean.createPayOrderTemp.lastGuranteeDay
            payExtend.isIntegralGurantee = if (paymentCacheBean.isIntegralGuarantee) "1" else "0"
            payExtend.integralGuranteeAmount = formatF2Y(paymentCacheBean.integralGuaranteeAmount)
            payExtend.paySort = paymentCacheBean.paySort
            payExtend.attach = paymentCacheBean.attach
            return payExtend
        }
}
