package ctrip.android.pay.view.listener

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.view.viewmodel.RecommendViewModel

interface IPayTypeCallback {
    /**
     * 点击支付方式卡片
     * @param catalog 支付方式类型
     * @param payTypeModel 支付方式项
     * @param pDiscountInformationModel 支付方式/子支付方式的优惠信息
     */
    fun clickDiscountPayType(
        catalog: Int?,
        payTypeModel: Any?,
        pDiscountInformationModel: PDiscountInformationModel?,
        isTopDiscount: Boolean = false
    )

    /**
     * 点击top优惠弹窗
     * @param recommendViewModel top优惠推荐信息
     */
    fun clickRecommendThird(recommendViewModel: RecommendViewModel, isTopDiscount: Boolean = false)

    /**
     * 获取信用卡的优惠信息
     */
    fun getCurrentPDiscountModel(): PDiscountInformationModel?

    /**
     * 保存选择的信用卡时，进入信用卡新增页面
     * @param pDiscountInformationModel 信用卡对应的优惠信息
     * @param bankName 信用卡银行名称
     * @param cardTypeId 信用卡银行Code
     * @param isCredit 是否是信用卡
     */
    fun go2CardBinWithDiscount(pDiscountInformationModel: PDiscountInformationModel?,
                               bankName: CharSequence?,
                               cardTypeId: Int = 0,
                               isCredit: Boolean = false)
}
