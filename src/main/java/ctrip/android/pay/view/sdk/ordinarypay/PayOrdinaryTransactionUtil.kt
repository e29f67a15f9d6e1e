/*
 * Flattens an order submit model into a Bundle of primitive order and payment values under fixed
 * keys. A null model yields null.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.os.Bundle

import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.view.utils.PaymentUtil

fun buildResultBundle(orderSubmitModel: OrderSubmitPaymentModel?): Bundle? {
    orderSubmitModel?.let {
        val bundle = Bundle()

        // The order id, external number and main amount are present only when orderInfoModel is
        // set.
        it.orderInfoModel?.let { orderInfoModel ->
            bundle.putLong("order_id", orderInfoModel.orderID)
            bundle.putString("order_external_no", orderInfoModel.externalNOForGroup)
            bundle.putLong("order_main_amount", orderInfoModel.mainOrderAmount.priceValue)
        }
        bundle.putString("order_bill_no", it.billNO)
        bundle.putInt("order_businesstype", it.businessTypeEnum)

        val selectPayETypeList = PaymentUtil.buildPayETypeWithinOrderPaymentModel(it)
        if(selectPayETypeList != null && selectPayETypeList.isNotEmpty()){
            var selectPayType = 0
            // ORs every selected pay type's value into one mask; for example, values 1 and 4 give
            // 5. The key is left out when the list is null or empty.
            selectPayETypeList.map { payETypeEnum ->
                selectPayType = selectPayType or payETypeEnum.value
            }
            bundle.putInt("select_pay_type", selectPayType)
        }

        bundle.putLong("amount_giftcard", it.travelMoneyOfUsed.priceValue)
        bundle.putLong("amount_wallet", it.walletMoneyOfUsed.priceValue)
        // The flag is inverted, so 1 means delivery is needed.
        bundle.putInt("is_need_delivery", if (it.isNotNeedDelivery) 0 else 1)
        bundle.putLong("foreign_card_fee", it.foreignCardFee.priceValue)
        bundle.putLong("travel_money_fee", it.serviceFree.priceValue)
        // The result is 1 only when payStatusBitMap is exactly 2; a null payResult gives 0.
        bundle.putInt("is_realtimepay", if(it.payResult?.payStatusBitMap == 2) 1 else 0)

        return bundle
    }
    return null
}
