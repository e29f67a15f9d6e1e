package ctrip.android.pay.view.utils

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

/**
 * The discounts in the order they are offered: the largest discount first; equal amounts keep the
 * server's order.
 */
fun sortDiscountList(discountList: List<PDiscountInformationModel>?): ArrayList<PDiscountInformationModel> {
    val sorted = ArrayList<PDiscountInformationModel>()
    if (discountList != null) {
        sorted.addAll(discountList.sortedByDescending { it.discountAmount })
    }
    return sorted
}

/**
 * The coupons that can be used now (discount status 1), in their given order.
 */
fun filterCoupons(discountList: List<PDiscountInformationModel>?): ArrayList<PDiscountInformationModel> {
    val coupons = ArrayList<PDiscountInformationModel>()
    discountList?.filterTo(coupons) { it.discountStatus == 1 }
    return coupons
}

/**
 * The largest usable discount (status 1) the amount due reaches and the pay type supports (its
 * "|"-separated discount keys); null when there is none.
 */
fun ArrayList<PDiscountInformationModel>?.getFirstSupportDiscount(stillNeedToPay: Long, supportedDiscountKeys: String?): PDiscountInformationModel? {
    return sortDiscountList(this).firstOrNull {
        it.discountStatus == 1 && stillNeedToPay >= it.availableMinAmount
                && DiscountUtils.isSupportDiscount(supportedDiscountKeys, it.discountKey)
    }
}

/**
 * How many usable discounts (status 1) the amount due reaches and the pay type supports (its
 * "|"-separated discount keys).
 */
fun ArrayList<PDiscountInformationModel>?.getAllSupportCount(stillNeedToPay: Long, supportedDiscountKeys: String?): Int {
    return this?.count {
        it.discountStatus == 1 && stillNeedToPay >= it.availableMinAmount
                && DiscountUtils.isSupportDiscount(supportedDiscountKeys, it.discountKey)
    } ?: 0
}
