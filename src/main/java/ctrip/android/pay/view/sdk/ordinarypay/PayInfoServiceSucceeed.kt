package ctrip.android.pay.view.sdk.ordinarypay

import ctrip.android.pay.business.utils.PayTakeSendUtil
import android.app.Activity
import com.alibaba.fastjson.JSON
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.increment.HandleIncrementData
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum
import ctrip.android.pay.foundation.server.model.CreditCardModel
import ctrip.android.pay.foundation.server.service.PayListSearchResponse
import ctrip.android.pay.foundation.server.service.PaymentListSearchResponse
import ctrip.android.pay.foundation.util.CreditCardTransUtil
import ctrip.android.pay.foundation.util.formatY2F
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum
import ctrip.android.pay.foundation.viewmodel.CardTableModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardInputCtrlViewModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.model.PayOrderInfo
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel

/**
 * Takes a successful pay-list answer (31000102) into the payment cache bean.
 */
class PayInfoServiceSucceeed(private val paymentCacheBean: PaymentCacheBean) {

    /** The pay-info part of the answer; only mapping code "31000101" carries one. */
    fun getPaymentListSearchResponse(response: PayListSearchResponse): PaymentListSearchResponse? {
        return if ("31000101" == response.mappingServiceCode) response.responseInfo101Model else null
    }

    /** Fills the cache bean from the answer: charge rule, parameter form, the third-party pay ways, the saved cards, the gift cards, take-spend and the discounts. */
    fun serviceSucceeed(response: PayListSearchResponse, activity: Activity?) {
        val info = getPaymentListSearchResponse(response) ?: return
        // The server's bank data and extend data versions: the stored ones are brought up to them in the background.
        HandleIncrementData.handleIncrementData(response.bankDataVersion, response.dataVersion)
        paymentCacheBean.foreignCardCharge = info.foreignCardCharge
        paymentCacheBean.isUnifiedParams = info.isUnified
        paymentCacheBean.userInfoSaveFlag = info.userInfoSaveFlag
        paymentCacheBean.thirdPayViewModels.clear()
        info.thirdPartyList?.forEach {
            val model = ThirdPayViewModel()
            model.infoModel = it
            // the app's own pay-type bit of the way (by its brand); the server's thirdTypeID stays in infoModel for the submit
            model.payType = OrdinaryPayThirdUtils.payTypeOfBrand(it.brandId)
            // the way's key in the pay list (getThirdPayViewModel): WeChat's is 4, the way WeChat help-pay (99) is made from
            if (model.payType == 8) model.tag = 4
            // the way's name by its brand, as the page shows it (the way ids are no names)
            model.name = PaymentUtil.getPayTypeNameByBrandId(it.brandId)
            paymentCacheBean.thirdPayViewModels.add(model)
        }
        paymentCacheBean.bankListOfUsed.clear()
        paymentCacheBean.bankListOfCredit.clear()
        paymentCacheBean.bankListOfDebit.clear()
        paymentCacheBean.bankMapOfCredit.clear()
        paymentCacheBean.bankMapOfDebit.clear()
        val newCredit = ArrayList<CreditCardModel>()
        val newDebit = ArrayList<CreditCardModel>()
        info.creditCardList?.forEach {
            if (it.cardInfoId == 0) {
                // A bank a new card may be of (no card id yet): the card-number lookup finds the card in these lists.
                (PaymentDBUtil.getCardTableModelsFromDB(it, true) ?: CreditCardTransUtil.transFatherToChildClassFor3(CardTableModel(), it, false, true))?.let { bank ->
                    bank.cardTypeName = bank.ItemName
                    newCardInput(bank)
                    val debit = bank.cardTypeCategory == PaymentCardTypeCategoryEnum.DC
                    (if (debit) paymentCacheBean.bankListOfDebit else paymentCacheBean.bankListOfCredit).add(bank)
                    (if (debit) newDebit else newCredit).add(it)
                }
                return@forEach
            }
            PaymentDBUtil.getCardViewModelFromResponseModel(it, true)?.let { card ->
                // A card the server marks with status bit 0x8000 is paid with the pay password.
                if (it.cardStatusMap and 0x8000 != 0) {
                    card.inputCtrl_Check.needPassword = true
                    card.inputCtrl_Check.cardPolicySubBitMap = 0x8000
                }
                card.supportedDiscountKeys = it.supportedDiscountKeys
                paymentCacheBean.bankListOfUsed.add(card)
            }
        }
        // The bank picker's rows by index letter: each bank's row (name, letter, sort) from the pay database.
        paymentCacheBean.bankMapOfCredit.putAll(PaymentDBUtil.getCardInfoMap(newCredit, true, paymentCacheBean.orderInfoModel.mainOrderAmount))
        paymentCacheBean.bankMapOfDebit.putAll(PaymentDBUtil.getCardInfoMap(newDebit, true, paymentCacheBean.orderInfoModel.mainOrderAmount))
        (paymentCacheBean.bankMapOfCredit.values + paymentCacheBean.bankMapOfDebit.values).flatten().forEach {
            newCardInput(it)
            it.cardTypeName = it.ItemName
        }
        // The account's gift cards: their balances make the travel money (pay type 1) of the order.
        paymentCacheBean.travelTicketList.clear()
        paymentCacheBean.travelMoneyOfTotal.priceValue = 0
        info.travelTicketList?.forEach {
            val ticket = TravelTicketPaymentModel()
            ticket.setUpWithProtoModel(it, false)
            paymentCacheBean.travelTicketList.add(ticket)
            if (ticket.mIsAvailable) {
                paymentCacheBean.travelMoneyOfTotal.priceValue += ticket.availableAmount.priceValue
            }
        }
        // The pay types the answer offers (supportPayType): third-party ways (each way's own bit), saved cards (2) and gift cards (1);
        // and its ways by their pay-list keys (supportPayList, as the discount recommendations and PayUtil.isSupportBankCard read them):
        // credit cards 1, debit cards 2, each third-party way its tag (WeChat 4), take-spend 12.
        paymentCacheBean.supportPayList.clear()
        if (paymentCacheBean.travelMoneyOfTotal.priceValue > 0) {
            paymentCacheBean.supportPayType = paymentCacheBean.supportPayType or BasicPayTypeEnum.Traval.value
        }
        if (paymentCacheBean.bankListOfUsed.isNotEmpty()) {
            paymentCacheBean.supportPayType = paymentCacheBean.supportPayType or BasicPayTypeEnum.Credit.value
        }
        if (paymentCacheBean.bankListOfCredit.isNotEmpty() || paymentCacheBean.bankListOfUsed.any { it.isDiscountCreditCard }) paymentCacheBean.supportPayList.add(1)
        if (paymentCacheBean.bankListOfDebit.isNotEmpty() || paymentCacheBean.bankListOfUsed.any { !it.isDiscountCreditCard }) paymentCacheBean.supportPayList.add(2)
        if (paymentCacheBean.thirdPayViewModels.isNotEmpty()) {
            paymentCacheBean.thirdPayViewModels.forEach { paymentCacheBean.supportPayType = paymentCacheBean.supportPayType or it.payType }
            paymentCacheBean.thirdPayViewModels.filter { it.tag != 0 }.mapTo(paymentCacheBean.supportPayList) { it.tag }
        }
        // The take-spend way (pay type 512), when the answer offers one; status bit 16: it is to be activated first.
        val takeSpend = info.financeExtendPayWayList?.firstOrNull()
        if (takeSpend != null) {
            paymentCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel = takeSpend
            paymentCacheBean.takeSpendViewModel.canActivate = PayTakeSendUtil.isCanActiveTakeSpend(takeSpend)
            paymentCacheBean.takeSpendViewModel.info = PayTakeSendUtil.isTakeSpendCanUse(paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue, 0, takeSpend)
            paymentCacheBean.supportPayType = paymentCacheBean.supportPayType or 512
            paymentCacheBean.supportPayList.add(12)
        }
        // The discounts offered, as the pay page shows and chooses them.
        paymentCacheBean.discountInfoList = ArrayList(info.discountInfoList)
        DiscountUtils.initDiscountAndRecommendList(paymentCacheBean, null, null, null)
    }

    /** What a new card is paid with: the holder's name, ID type and number, expiry, CVV, phone and its SMS code. */
    private fun newCardInput(bank: CardTableModel) {
        val input = PayCardInputCtrlViewModel()
        input.needName = true
        input.needCardType = true
        input.needCardNo = true
        input.needExpireDate = true
        input.needCVV = true
        input.needPhoneNo = true
        input.needVerfyCode = true
        // a foreign card (status bit 0x2) is added with its bill address: holder, ID type, country, city, address
        if (bank.cardStatusBitMap and 0x2 != 0) {
            input.needBillAddress = true
            input.billAddressBitmap = 0x343
        }
        bank.inputCtrl_Add = input
    }

    companion object {
        /** Copies the order the server answered with (payOrderInfo JSON) into the cache's order. */
        @JvmStatic
        fun assignOrderInfoValue(orderInfoModel: PayOrderInfoViewModel?, payOrderInfo: String?) {
            if (orderInfoModel == null || payOrderInfo.isNullOrEmpty()) {
                return
            }
            val order = JSON.parseObject(payOrderInfo, PayOrderInfo::class.java)?.order ?: return
            order.orderId?.toLongOrNull()?.let { orderInfoModel.orderID = it }
            order.orderTitle?.let { orderInfoModel.orderDesc = it }
            order.orderCurrency?.let { orderInfoModel.mainCurrency = it }
            order.orderAmount?.let { orderInfoModel.mainOrderAmount.priceValue = formatY2F(it) }
            order.externalNo?.let { orderInfoModel.externalNOForGroup = it }
        }
    }
}
