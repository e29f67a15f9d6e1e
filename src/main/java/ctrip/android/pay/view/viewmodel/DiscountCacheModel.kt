/*
 * Caches discount and recommendation state for payment views: the selected vendor recommendation,
 * displayed recommendation and discount lists with their counts, the current discount, sorted
 * discounts and order amount. Callers set fields directly, while updateDiscount replaces the
 * current discount and stamps its source.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.RecommendModel
import ctrip.business.ViewModel

class DiscountCacheModel : ViewModel() {
    // 折扣更新的来源
    var clickSource: Int = 0
    // 厂商指定营销选中品牌
    var specifyRecommendBrand: String? = ""
    // 厂商指定营销选中文案
    var specifyRecommendText: String? = ""
    // 厂商指定营销选中对象
    var specifyRecommendModel: PayDiscountItemModelAdapter? = null
    // 厂商指定营销版本
    var specifyRecommendVersion: String? = null
    // 银行余额券检测URL
    var bankUrl: String = ""
    // 展示头部营销集合
    var showRecommendList: MutableList<PayDiscountItemModelAdapter>? = null
    // 展示营销列表的数量
    var showRecommendNum = 0
    // 展示优免列表集合
    var showDiscountList: MutableList<PayDiscountItemModelAdapter>? = null
    // 展示优免列表的数量
    var showDiscountNum = 0
    // 展示和选中时需要的当前最优优免
    var currentDiscountModel: PDiscountInformationModel? = null
    // 优免价格排序后的集合
    var discountModelList: ArrayList<PDiscountInformationModel>? = null
    // 头部营销List，不带优惠价
    var recommendList: ArrayList<RecommendModel>? = null
    // 订单原钱
    var orderAmount: Long = 0L
    // 携程币优免数量
    var cbuDiscountNum: Int = 0

    /**
     * Invalid only when both displayed lists lack content: showRecommendList is empty per
     * CommonUtil.isListEmpty, and showDiscountList is null or has size 0.
     */
    override fun isValidate()
            = !(CommonUtil.isListEmpty(showRecommendList) && (showDiscountList?.size ?: 0) == 0)

    // 更新当前优免，来源记为 2
    fun updateDiscount(discountModel: PDiscountInformationModel?) {
        clickSource = 2
        // A null argument is stored as is, clearing the current discount.
        currentDiscountModel = discountModel
    }
}
