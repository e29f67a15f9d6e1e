package ctrip.android.pay.view

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel

/**
 * 选择银行卡回调接口
 */
interface OnBankSelectListener {
    /**
     * 回调
     */
    fun onBankSelected(selectCreditCard: CreditCardViewItemModel, isNewCard: Boolean, currentDiscountModel: PDiscountInformationModel?, isFromCardBin: Boolean = false)
}
