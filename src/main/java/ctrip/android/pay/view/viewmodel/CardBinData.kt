package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.PointQueryInfoModel
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel

/**
 * A card number being looked up by its BIN, with what the lookup answered: the discounts and
 * points the card gets.
 */
class CardBinData(var cardNum: String?) {
    var iDCardType: String = ""
    var discountSubModel: SDiscountSubInformationModel? = null
    var discountModels: ArrayList<PDiscountInformationModel>? = null
    var pointAlert: String? = ""
    var pointModel: PointQueryInfoModel? = null
}
