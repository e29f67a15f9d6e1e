package ctrip.android.pay.bankcard.viewmodel

import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel

/**
 * What the used-card second route works on: the order, the card page and the list of used cards
 * the answered card replaces or joins.
 */
class CardSecondRouteModel {
    var payOrderInfoViewModel: PayOrderInfoViewModel? = null
    var cardViewPageModel: CreditCardViewPageModel? = null
    var bankListOfUsed: ArrayList<CreditCardViewItemModel>? = null
}
