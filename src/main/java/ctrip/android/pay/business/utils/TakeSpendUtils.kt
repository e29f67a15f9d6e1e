package ctrip.android.pay.business.utils

import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel
import ctrip.android.pay.foundation.server.model.StageInformationModel

/**
 * Take-spend helpers over the stage query's answer: the stages as the grid shows them, and the
 * coupon chosen by default (the first one that can be used now).
 */
object TakeSpendUtils {

    /** One grid entry a stage, in the order the server gave them; none for a null list. */
    @JvmStatic
    fun makeStages(stages: List<StageInformationModel>?): ArrayList<StageInfoWarpModel> {
        val list = ArrayList<StageInfoWarpModel>()
        stages?.forEach { list.add(StageInfoWarpModel(it)) }
        return list
    }

    /** The coupon recommended by default: the first that can be used now, or null. */
    @JvmStatic
    fun searchDefaultRecommendFncCouponInfoModel(coupons: List<FncCouponInfoModel>?): FncCouponInfoModel? {
        return coupons?.firstOrNull { it.isAvailable }
    }

    /** The coupons selected when the stages load: the recommended one alone, or none. */
    @JvmStatic
    fun searchSelectedFncCouponInfoModel(coupons: List<FncCouponInfoModel>?): ArrayList<FncCouponInfoModel> {
        val selected = ArrayList<FncCouponInfoModel>()
        searchDefaultRecommendFncCouponInfoModel(coupons)?.let { selected.add(it) }
        return selected
    }
}
