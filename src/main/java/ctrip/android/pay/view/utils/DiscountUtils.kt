/*
 * Builds and reads the discount and recommendation lists that the payment screen shows, all kept
 * on a PaymentCacheBean's discountCacheModel. initDiscountAndRecommendList runs first: it reads
 * the display counts, fills a new DiscountCacheModel, turns server discounts into one
 * DiscountSupportBrand row per supported brand, and turns recommend data into RecommendViewModel
 * rows. The show-time helpers (getSortListByLevel, getShowDiscountList,
 * getDiscountSupportBrandListByNum) then write the enabled flag and rule text onto those same row
 * objects for the amount still to pay, merge them and sort them by ascending level. Other helpers
 * match a discount to cards or pay ways by discount key, build text and small views, and remove a
 * used discount.
 */
package ctrip.android.pay.view.utils

import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.business.viewmodel.PayInfoModel
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.RecommendModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.ThreadUtils
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.android.pay.view.viewmodel.RecommendViewModel
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel
import ct.feedback.util.DeviceInfoUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil

import java.text.DecimalFormat

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 *  优惠信息工具类
 */
object DiscountUtils {

    /**
     * 初始化优惠、推荐信息数据
     */
    fun initDiscountAndRecommendList(cacheBean: PaymentCacheBean?, recommendList: java.util.ArrayList<RecommendModel>?, specifyRecommendInfo: String?, expVersion: String?) {
        // Every method here starts the same way: if ASMUtils.getInterface returns a handler for
        // this method's index, the arguments are boxed into an array and passed to its accessFunc,
        // and the local body below is skipped.
        if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 1) != null) {
            ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 1).accessFunc(1, arrayOf(cacheBean, recommendList, specifyRecommendInfo, expVersion), this)
        } else {
            // This runs only when recommendList has entries; getCurrentRecommend later reads
            // DataUtil.getRecommendMatchMap() to map a selected pay type to a recommend category.
            if (!CommonUtil.isListEmpty(recommendList)) DataUtil.initRecommendMatchMap()
            // With a null cacheBean nothing is built, and discountCacheModel keeps whatever it
            // held before.
            if (cacheBean != null) {
                // 获取推荐条数
                var recommendShowNum = 0
                // 获取优惠条数
                var couponShowNum = 0
                // Both counts default to 0. If the first parse succeeds and the second throws, the
                // recommend count is kept and the coupon count stays 0. The failure is logged with
                // the order id, or "null" when there is none.
                try {
                    recommendShowNum = cacheBean.getStringFromPayDisplaySettings(68).toInt()
                    couponShowNum = cacheBean.getStringFromPayDisplaySettings(67).toInt()
                } catch (e: NumberFormatException) {
                    PaymentUtil.logTraceOrdinary("recommendOrDiscountNumError", cacheBean.orderInfoModel?.orderID?.toString()
                            ?: "null", cacheBean.mBuzTypeEnum.toString())
                    LogUtil.d("recommendOrDiscountNumError")
                }
                // 初始化优惠、推荐数据结构
                cacheBean.discountCacheModel = DiscountCacheModel().apply {
                    // 推荐条数
                    showRecommendNum = recommendShowNum
                    // 优惠条数
                    cbuDiscountNum = couponShowNum
                    // 优惠列表
                    discountModelList = cacheBean.discountInfoList
                    // 推荐列表
                    this.recommendList = recommendList
                    // 有优惠显示银行卡
                    bankUrl = cacheBean.getStringFromTextList("31000101-34")
                    // 订单总价
                    orderAmount = cacheBean.orderInfoModel!!.mainOrderAmount!!.priceValue
                    // 指定推荐ab实验版本标记
                    specifyRecommendVersion = expVersion
                    // A blank or missing specifyRecommendInfo leaves specifyRecommendBrand and
                    // specifyRecommendText unset. Malformed JSON is logged and has the same
                    // result, and the rest of the model is still filled.
                    try {
                        if (specifyRecommendInfo.isNullOrBlank().not()) {
                            val jsonObject = JSONObject(specifyRecommendInfo!!)
                            // 指定推荐的品牌id
                            specifyRecommendBrand = jsonObject.optString("brandId")
                            // 指定推荐的文案
                            specifyRecommendText = jsonObject.optString("recommendTxt")
                        }
                    } catch (e: java.lang.Exception) {
                        PayLogTraceUtil.logTrace("pay_specifyRecommendInfo_parse_error", android.util.Pair("exception", e.message
                                ?: ""))
                    }
                }
                // 初始化推荐展示列表
                if (!CommonUtil.isListEmpty(cacheBean.discountCacheModel.recommendList)) cacheBean.discountCacheModel.showRecommendList = getShowRecommendList(cacheBean)

                // 处理优惠相关展示逻辑（都是约定展示前xxx项）
                if (!CommonUtil.isListEmpty(cacheBean.discountCacheModel.discountModelList)) {
                    // A usable balance of exactly 0 gives an empty subtitle. Otherwise
                    // getTakeSpendCanUsePrice gets canActivate negated as its "opened" flag, so it
                    // returns "" while the product can still be activated.
                    val takeSpendCanUsePrice = if (cacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue == 0L) "" else getTakeSpendCanUsePrice(cacheBean.takeSpendViewModel.canActivate.not(), cacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue)
                    // The full order amount is used as the still-to-pay amount here, so discounts
                    // are filtered against the whole order total at this stage.
                    val initDiscountPair = getAllShowDiscountList(couponShowNum, takeSpendCanUsePrice, cacheBean.discountCacheModel.discountModelList, cacheBean.orderInfoModel!!.mainOrderAmount!!.priceValue, cacheBean.discountCacheModel.bankUrl, cacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel)
                    // A null pair (malformed supportBrands JSON) leaves showDiscountList and
                    // showDiscountNum unset. This step and the recommend list must be filled
                    // before getContainSpecifyRecommend runs below, because it searches exactly
                    // these two lists.
                    if (initDiscountPair != null) {
                        cacheBean.discountCacheModel.showDiscountList = initDiscountPair.first
                        cacheBean.discountCacheModel.showDiscountNum = initDiscountPair.second
                    }
                }

                // 获取最优优惠到适合列表顶部
                if (cacheBean.discountCacheModel.isValidate) cacheBean.discountCacheModel.currentDiscountModel = getDefaultPayTypeDiscount(cacheBean.discountCacheModel.discountModelList, cacheBean?.orderInfoModel!!.mainOrderAmount!!.priceValue, cacheBean)
                // 标注指定推荐
                cacheBean.discountCacheModel.specifyRecommendModel = getContainSpecifyRecommend(cacheBean.discountCacheModel)
            }
        }
    }

    /**
     * 获取优惠加上推荐的个数
     */
    fun getAllDiscountSize(isNewUser: Boolean, discountCacheModel: DiscountCacheModel): Int {
        // For a new user, only the specified recommend counts on top of the discount rows, and
        // only when it is a RecommendViewModel. Example: 3 discount rows plus a
        // DiscountSupportBrand specified recommend gives 3. For other users the whole recommend
        // list is added, so 3 + 2 gives 5.
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 2) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 2).accessFunc(2, arrayOf((if (isNewUser) 1 else 0).toByte(), discountCacheModel), this) as Int)
        } else {
            if (isNewUser) {
                (discountCacheModel.showDiscountList?.size ?: 0) + if (discountCacheModel.specifyRecommendModel is RecommendViewModel) 1 else 0
            } else {
                (discountCacheModel.showDiscountList?.size ?: 0) + (discountCacheModel.showRecommendList?.size
                        ?: 0)
            }
        }
    }

    /**
     * 处理现金分期特殊情况
     */
    fun handleTakeSpendInRecommendList(showRecommendList: MutableList<PayDiscountItemModelAdapter>?, cacheBean: PaymentCacheBean?) {
        if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 3) != null) {
            ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 3).accessFunc(3, arrayOf(showRecommendList, cacheBean), this)
        } else {
            // Only rows whose brandId is "LoanPay" are changed. Their tip text and raise flag are
            // copied in place from the cache bean's take-spend finance model, so other holders of
            // these rows see the update.
            if (showRecommendList != null)
                for (item in showRecommendList) {
                    if ("LoanPay" == item.brandId) {
                        item.temporaryRaiseTip = cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.overDraftText
                        item.needTemporayRaise = PayTakeSendUtil.isTakeSpendCanTemporyRaise(cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel)
                    }
                }
        }
    }

    /**
     * 优惠列表和推荐列表获取排序后的列表
     */
    fun getSortListByLevel(showDiscountList: MutableList<PayDiscountItemModelAdapter>?, showRecommendList: MutableList<PayDiscountItemModelAdapter>?, isNewUser: Boolean = false, stillNeedPayAmount: Long = 0L, cacheBean: PaymentCacheBean?): MutableList<PayDiscountItemModelAdapter>? {
        if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 4) != null) {
            return ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 4).accessFunc(4,
                    arrayOf(showDiscountList, showRecommendList, (if (isNewUser) 1 else 0).toByte(), stillNeedPayAmount, cacheBean), this) as MutableList<PayDiscountItemModelAdapter>?
        }
        // Returns null when both lists are empty. New users, or an empty recommend list, take the
        // discount-only branch, and there any recommend rows are ignored.
        return run {
                    // 优惠推荐列表为空，直接返回空
                    if (CommonUtil.isListEmpty(showDiscountList) && CommonUtil.isListEmpty(showRecommendList)) return null
                    if (!isNewUser && !CommonUtil.isListEmpty(showRecommendList)) {
                        // 处理现金分期特殊情况
                        handleTakeSpendInRecommendList(showRecommendList, cacheBean)
                        // 优惠列表为空，直接返回推荐列表
                        if (showDiscountList == null || showDiscountList.isEmpty()) {
                            // The recommend list instance itself is returned, not a copy, so
                            // callers that change the result also change the list passed in.
                            showRecommendList
                        } else {
                            // Discount rows get their enabled state and rule text for
                            // stillNeedPayAmount first. Recommend rows are then appended, and the
                            // stable bubble sort puts lower levels first; rows with equal levels
                            // keep discount-before-recommend order.
                            val totalList = mutableListOf<PayDiscountItemModelAdapter>()
                            // 处理优惠可用状态及文案
                            getShowDiscountList(showDiscountList, stillNeedPayAmount, cacheBean)?.let {
                                totalList.addAll(it)
                            }
                            // 推荐列表添加到末尾
                            totalList.addAll(showRecommendList!!)
                            // 排序
                            discountSort(totalList)
                            totalList
                        }
                    } else {
                        // 获取展示优惠列表（包括不可用）
                        getShowDiscountList(showDiscountList, stillNeedPayAmount, cacheBean)
                    }
                }
    }

    /**
     * 将集合中两个位置上的对象交换顺序
     *
     * @param list
     * @param index1 要交换的位置
     * @param index2 要交换的位置
     */
    fun swap(list: MutableList<PayDiscountItemModelAdapter>, index1: Int, index2: Int) {
        if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 5) != null) {
            ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 5).accessFunc(5, arrayOf(list, index1, index2), this)
        } else {
            // An index outside 0 until size throws IndexOutOfBoundsException with no message
            // before the list is touched. An empty list makes maxIndex -1, so any index fails.
            val maxIndex = list.size - 1
            if (index1 !in 0..maxIndex || index2 !in 0..maxIndex) {
                throw IndexOutOfBoundsException()
            }
            val temp = list[index1]
            list[index1] = list[index2]
            list[index2] = temp
        }
    }

    /**
     * 按等级从小到大排序
     */
    fun discountSort(discountList: MutableList<PayDiscountItemModelAdapter>?) {
        if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 6) != null) {
            ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 6).accessFunc(6, arrayOf(discountList), this)
        } else {
            // Null or empty lists are left as they are. The sort runs in place on the list given.
            if (CommonUtil.isListEmpty(discountList)) {
                return
            }
            // This is a bubble sort by level, in ascending order. A swap happens only when the
            // left level is strictly greater, so rows with the same level keep their relative
            // order. Example: levels [3,1,3,2] become [1,3,2,3] after the first pass and [1,2,3,3]
            // after the second.
            val len = discountList!!.size - 1
            var flag = false
            for (i in 0 until len) {
                for (j in 0 until len - i) {
                    if (discountList[j].level > discountList[j + 1].level) {
                        swap(discountList, j, j + 1)
                        flag = true
                    }
                }
                if (!flag) {
                    break
                }
            }
        }
    }

    /**
     * 优惠列表和推荐列表获取排序后的列表，优惠列表不考虑可用不可用，保证能展示所有有效的
     */
    fun getSpecifiedSortListByLevel(showDiscountList: MutableList<PayDiscountItemModelAdapter>?, showRecommendList: MutableList<PayDiscountItemModelAdapter>?, isNewUser: Boolean = false): MutableList<PayDiscountItemModelAdapter>? {
        if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 7) != null) {
            return ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 7).accessFunc(7,
                    arrayOf(showDiscountList, showRecommendList, (if (isNewUser) 1 else 0).toByte()), this) as MutableList<PayDiscountItemModelAdapter>?
        }
        return run {
                    // Unlike getSortListByLevel, the discount rows keep their current enabled flag
                    // and rule text, because getShowDiscountList is not called and no take-spend
                    // fields are refreshed.
                    if (CommonUtil.isListEmpty(showDiscountList) && CommonUtil.isListEmpty(showRecommendList)) return null
                    if (!isNewUser && !CommonUtil.isListEmpty(showRecommendList)) {
                        // 优惠列表为空，直接返回推荐列表
                        if (CommonUtil.isListEmpty(showDiscountList)) {
                            // The recommend list instance is returned as is, with its order
                            // unchanged.
                            showRecommendList
                        } else {
                            val totalList = mutableListOf<PayDiscountItemModelAdapter>()
                            // 添加优惠列表
                            if (!CommonUtil.isListEmpty(showDiscountList)) {
                                totalList.addAll(showDiscountList!!)
                            }
                            // 推荐列表添加到末尾
                            totalList.addAll(showRecommendList!!)
                            // 排序
                            discountSort(totalList)
                            totalList
                        }
                    } else {
                        // 获取优惠列表
                        showDiscountList
                    }
                }
    }

    /**
     * 处理优惠文案
     */
    fun getShowDiscountList(showDiscountList: MutableList<PayDiscountItemModelAdapter>?, stillNeedPayAmount: Long, cacheBean: PaymentCacheBean?): MutableList<PayDiscountItemModelAdapter>? {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 8) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 8).accessFunc(8, arrayOf(showDiscountList, stillNeedPayAmount, cacheBean), this) as MutableList<PayDiscountItemModelAdapter>?)
        } else {
            // Each row is changed in place and the same list is returned. Every row must be a
            // DiscountSupportBrand, or the cast throws ClassCastException.
            if (showDiscountList != null) //处理不可用状态
                for (item in showDiscountList) {
                    //不可用时处理为不可用展示文案
                    val discountModel = item as DiscountSupportBrand
                    // A row is enabled when the amount still to pay reaches the discount's
                    // minimum. A missing model or minimum counts as 0. Example: minimum 5000 with
                    // 4999 still to pay gives false.
                    item.enabled = stillNeedPayAmount >= (discountModel.pDiscountInformationModel?.availableMinAmount
                            ?: 0L)
                    // Enabled rows get the bold-marked title and, for "LoanPay", refreshed
                    // take-spend fields. Disabled rows get the "unavailable below minimum" text,
                    // built from the minimum amount.
                    item.rule = if (item.enabled) {
                        if ("LoanPay" == item.brandId) {
                            item.temporaryRaiseTip = cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.overDraftText
                            item.needTemporayRaise = PayTakeSendUtil.isTakeSpendCanTemporyRaise(cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel)
                        }
                        // 处理可用文案，加粗
                        formatDiscountRule(discountModel.pDiscountInformationModel?.discountTitle)
                    } else {
                        // 处理不可用文案
                        formatUnavailableText(discountModel.pDiscountInformationModel?.availableMinAmount)
                    }
                }
            showDiscountList
        }
    }

    /**
     * cut top showNum for showList
     */
    fun getTopShowListByNum(list: MutableList<PayDiscountItemModelAdapter>?, showNum: Int): MutableList<PayDiscountItemModelAdapter>? {
        if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 9) != null) {
            return (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 9).accessFunc(9, arrayOf(list, showNum), this) as MutableList<PayDiscountItemModelAdapter>?)
        } else {
            // A null or empty list, or a count of 0 or less, gives null rather than an empty list.
            return if (CommonUtil.isListEmpty(list) || showNum <= 0) {
                null
            } else {
                if (showNum >= list!!.size) {
                    list
                } else {
                    // subList returns a view backed by the original list, so later changes to
                    // either one show in the other. Example: 5 rows and showNum 3 gives rows 0 to
                    // 2.
                    list.subList(0, showNum)
                }
            }
        }

    }

    /**
     * 获取优惠支持品牌列表中顶部展示优惠列表
     */
    private fun getShowRecommendList(cacheBean: PaymentCacheBean?): MutableList<PayDiscountItemModelAdapter>? {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 10) != null) {
            ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 10).accessFunc(10, arrayOf(cacheBean), this) as MutableList<PayDiscountItemModelAdapter>?
        } else {
            // Reads discountCacheModel.recommendList, so the cache model must already be assigned.
            // The result is null when the list is empty or when no recommend row passes
            // buildPayRecommend's support checks.
            if (cacheBean != null && !CommonUtil.isListEmpty(cacheBean.discountCacheModel.recommendList)) {
                //推荐支付方式列表
                val recommend: MutableList<PayDiscountItemModelAdapter>? = buildPayRecommend(cacheBean, cacheBean.discountCacheModel.recommendList)
                if (recommend != null && recommend.isNotEmpty()) {
                    // 以优惠等级排序
                    discountSort(recommend)
                    return recommend
                }
            }
            null
        }
    }

    /**
     * 获取当前支付方式所对应的推荐信息
     *
     * @param payInfoModel
     * @param recommendList
     * @return
     */
    fun getCurrentRecommend(payInfoModel: PayInfoModel?, recommendList: MutableList<PayDiscountItemModelAdapter>?): RecommendViewModel? {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 11) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 11).accessFunc(11, arrayOf(payInfoModel, recommendList), this) as RecommendViewModel?)
        } else {
            // Every row in recommendList must be a RecommendViewModel; the casts below throw
            // otherwise.
            if (payInfoModel == null || CommonUtil.isListEmpty(recommendList)) {
                return null
            }
            // 信用卡
            if (payInfoModel.selectPayType == 2 && payInfoModel.selectCardModel != null) {
                // 优惠卡 category为1，否则 category为2
                val category = if (payInfoModel.selectCardModel.isDiscountCreditCard) 1 else 2
                // For a selected card, the category is 1 for a discount credit card and 2
                // otherwise. A row matches when its category is that value and its brandId is the
                // card's brandId or empty. The first match in list order is returned.
                var list: MutableList<RecommendViewModel>? = ArrayList()
                for (item in recommendList!!) {
                    val recommend = item as RecommendViewModel
                    if (recommend.recommendCategory == category && (recommend.brandId == payInfoModel.selectCardModel.brandId || TextUtils.isEmpty(recommend.brandId))) {
                        list!!.add(recommend)
                    }
                }
                if (list!!.size >= 1) {
                    return list[0]
                }
            } else {
                // Other pay types are looked up in the recommend match map. An unmapped type falls
                // back to category 0, and the first row with that category is returned.
                val propertyID: Int? = DataUtil.getRecommendMatchMap()[payInfoModel!!.selectPayType] //如果选中支付方式类型
                val propertyIDTemp = propertyID ?: 0
                var list: MutableList<RecommendViewModel>? = ArrayList()
                for (item in recommendList!!) {
                    val recommend = item as RecommendViewModel
                    if (recommend.recommendCategory == propertyIDTemp) {
                        list!!.add(recommend)
                    }
                }
                if (list!!.size >= 1) {
                    return list[0]
                }
            }
            null
        }
    }

    /**
     * 获取优惠支持品牌列表
     */
    fun getAllShowDiscountList(showNum: Int, takeSpendPrice: String?, discountModelList: java.util.ArrayList<PDiscountInformationModel>?, stillNeedPayAmount: Long, bankUrl: String?, financeExtendPayWayInformationModel: FinanceExtendPayWayInformationModel?): Pair<MutableList<PayDiscountItemModelAdapter>, Int>? {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 12) != null) {
            ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 12).accessFunc(12, arrayOf(showNum, takeSpendPrice, discountModelList, stillNeedPayAmount, bankUrl, financeExtendPayWayInformationModel), this) as Pair<MutableList<PayDiscountItemModelAdapter>, Int>?
        } else {
            if (discountModelList != null) {
                // 过滤有效优惠
                var validDiscountModels: List<PDiscountInformationModel> = discountModelList.filter { it.discountStatus == 1 && stillNeedPayAmount >= it.availableMinAmount }
                // 优惠排序
                validDiscountModels = sortDiscountList(ArrayList(validDiscountModels))
                // showList collects one row per valid supported brand across all discounts, and
                // moreNum records how many rows the first showNum discounts produced.
                val showList: MutableList<PayDiscountItemModelAdapter> = ArrayList<PayDiscountItemModelAdapter>()
                // topNum is showNum capped at the number of valid discounts. It counts down once
                // per discount that is processed.
                var topNum = if (showNum >= validDiscountModels.size) validDiscountModels.size else showNum //最小可展示数
                // moreNum stays 0 until topNum reaches 0; then it is set to the row count at that
                // moment. Example: showNum 2 and discounts D1 (2 brands), D2 (1), D3 (3) give
                // topNum 1 after D1, then 0 after D2 with moreNum 3, so the result is (6 rows, 3).
                var moreNum = 0 //更多个数
                for (item in validDiscountModels) {
                    // A discount without supportBrands or discountKey is skipped before the
                    // countdown, so it does not use up one of the showNum slots.
                    if (item.supportBrands.isNullOrBlank() || item.discountKey.isNullOrBlank()) continue
                    // 封装优惠品牌列表
                    try {
                        // supportBrands is a JSON array of brand objects. Each object becomes one
                        // DiscountSupportBrand that points back to its discount, with catalog
                        // code, bank name, status, brandId and cardTypeId read through the opt*
                        // methods, which fall back to defaults for missing keys.
                        val supportBrandArray = JSONArray(item.supportBrands)
                        for (i in 0 until supportBrandArray.length()) {
                            val json = supportBrandArray.optJSONObject(i)!!
                            val catalogCode = json.optInt("brandCatalogCode")
                            val bankName = json.optString("bankName")
                            val status = json.optInt("status")
                            val supportBrandModel = DiscountSupportBrand(catalogCode, bankName, item, status)
                            supportBrandModel.brandId = json.optString("brandId")
                            supportBrandModel.cardTypeId = json.optInt("cardTypeId")
                            if (bankUrl != null) {
                                supportBrandModel.bankUrl = bankUrl
                            }
                            supportBrandModel.rule = item.discountTitle
                            if ("LoanPay" == supportBrandModel.brandId) {
                                supportBrandModel.subTitle = takeSpendPrice ?: ""
                                supportBrandModel.temporaryRaiseTip = financeExtendPayWayInformationModel?.overDraftText ?: ""
                                supportBrandModel.needTemporayRaise = PayTakeSendUtil.isTakeSpendCanTemporyRaise(financeExtendPayWayInformationModel)
                            }
                            // Only rows that pass isValidate get the discount's level and are
                            // added. Rows that fail are dropped quietly, and their discount still
                            // counts toward topNum.
                            if (supportBrandModel.isValidate) {
                                supportBrandModel.level = item.discountLevel
                                showList.add(supportBrandModel)
                            }
                        }
                    } catch (e: JSONException) {
                        // One malformed supportBrands string makes the whole call return null,
                        // throwing away rows already built for earlier discounts.
                        return null
                    }
                    // If showNum was 0 or less, topNum starts at 0, so moreNum takes the row count
                    // after the first discount that is processed. If that count is 0, it is taken
                    // again after the next one.
                    if (topNum > 0) topNum--
                    if (topNum == 0 && moreNum == 0) {
                        //此处topNum ==0 为了计算更多个数
                        moreNum = showList.size
                    }
                }
                return Pair(showList, moreNum)
            }
            null
        }
    }

    /**
     * 构建支持的推荐支付方式列表
     *
     * @param cacheBean       PaymentCacheBean缓存类
     * @param recommendModels 推荐优惠数据
     */
    private fun buildPayRecommend(cacheBean: PaymentCacheBean?, recommendModels: java.util.ArrayList<RecommendModel>?): MutableList<PayDiscountItemModelAdapter>? {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 13) != null) {
            ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 13).accessFunc(13, arrayOf(cacheBean, recommendModels), this) as MutableList<PayDiscountItemModelAdapter>?
        } else {
            // A null cache bean or an empty input gives null. A non-empty input whose rows all
            // fail the support checks gives an empty list.
            if (cacheBean != null && !CommonUtil.isListEmpty(recommendModels)) {
                val recommends = mutableListOf<PayDiscountItemModelAdapter>()
                for (item in recommendModels!!) {
                    val model = RecommendViewModel().apply {
                        recommendText = item.recommendText
                        itemName = item.itemname
                        remark = item.remark
                        recommendStatus = item.recommendStatus
                        recommendCategory = item.category
                        brandId = item.brandID
                        cardTypeId = item.cardTypeID
                        cardInfoID = item.cardInfoID
                        level = item.level
                    }
                    val financeExtendPayWayInformationModel = cacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel
                    if ("LoanPay" == model.brandId) {
                        model.temporaryRaiseTip = financeExtendPayWayInformationModel?.overDraftText ?: ""
                        model.needTemporayRaise = PayTakeSendUtil.isTakeSpendCanTemporyRaise(financeExtendPayWayInformationModel)
                    }
                    // Categories 1, 2, 5 and 6 are shown only when the order's supportPayList
                    // contains them. Category 12 also needs isTakeSpendSwitch to be false. Every
                    // other category needs a third-pay view model for it that is not in
                    // maintenance.
                    when (model.recommendCategory) {
                        1, 2, 5, 6 -> model.hasRecommend = cacheBean.supportPayList.contains(model.recommendCategory)
                        12 -> {
                            model.hasRecommend = cacheBean.supportPayList.contains(12)
                            if (model.hasRecommend) {
                                model.hasRecommend = !(cacheBean.isTakeSpendSwitch)
                            }
                            // For category 12 the subtitle is always set, even when the row is
                            // dropped. The `!!` makes a missing take-spend view model or finance
                            // model throw here.
                            model.subTitle = getTakeSpendCanUsePrice(cacheBean.takeSpendViewModel!!.canActivate.not(), cacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel!!.canUsedBalance.priceValue)
                        }
                        else -> model.hasRecommend = cacheBean.getThirdPayViewModel(model.recommendCategory)?.let { !it.isMaintain }
                                ?: false
                    }
                    // Rows that fail the support check are logged with their category and left
                    // out, so the result can be shorter than the input.
                    if (model.hasRecommend) {
                        recommends.add(model)
                    } else {
                        LogUtil.d("PayRecommend", "No recommend pay type, cuz recommend payType but category is " + model.recommendCategory)
                    }
                }
                return recommends
            }
            null
        }
    }

    /**
     * 取默认支付方式最优优惠
     */
    fun getDefaultPayTypeDiscount(discountList: java.util.ArrayList<PDiscountInformationModel>?, stillNeddPayAmount: Long, cacheBean: PaymentCacheBean?): PDiscountInformationModel? {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 14) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 14).accessFunc(14, arrayOf(discountList, stillNeddPayAmount, cacheBean), this) as PDiscountInformationModel?)
        } else {
            // The best discount is chosen only among discounts whose key the selected pay way
            // supports. With no usable key, getPayTypeMaxDiscount returns null.
            getPayTypeMaxDiscount(discountList, stillNeddPayAmount, getSupportDiscountKeys(cacheBean))
        }
    }

    /**
     * 取默认支付方式最优优惠
     *
     * @param discountInfoList
     * @param stillNeddPayAmount
     * @param supportedDiscountKeys
     */
    fun getPayTypeMaxDiscount(discountInfoList: java.util.ArrayList<PDiscountInformationModel>?, stillNeddPayAmount: Long, supportedDiscountKeys: String?): PDiscountInformationModel? {
        val discountKey = supportedDiscountKeys
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 15) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 15).accessFunc(15,
                    arrayOf(discountInfoList, stillNeddPayAmount, supportedDiscountKeys), this) as PDiscountInformationModel?)
        } else {
            // A null or blank key gives null at once, so the isEmpty() checks in the filters below
            // never decide a match.
            if (CommonUtil.isListEmpty(discountInfoList) || discountKey.isNullOrBlank()) null else {
                var maxDiscountModel: PDiscountInformationModel?
                maxDiscountModel = discountInfoList?.let { sortDiscountList(it) }?.firstOrNull { it.discountStatus == 1 && stillNeddPayAmount >= it.availableMinAmount && (discountKey.isEmpty() || isSupportDiscount(discountKey, it.discountKey)) }
                // The first discount in sortDiscountList order that has status 1, a minimum the
                // amount reaches, and a supported key wins. Only if none does, the first status-3
                // discount under the same rules is used. Other statuses are never chosen.
                if (maxDiscountModel == null) {
                    // 无可用，取不可用的最大优惠
                    maxDiscountModel = discountInfoList?.let { sortDiscountList(it) }?.firstOrNull { it.discountStatus == 3 && stillNeddPayAmount >= it.availableMinAmount && (discountKey.isEmpty() || isSupportDiscount(discountKey, it.discountKey)) }
                }
                maxDiscountModel
            }
        }
    }

    /**
     * 获取支付方式可使用的优惠key
     */
    fun getSupportDiscountKeys(cacheBean: PaymentCacheBean?): String {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 16) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 16).accessFunc(16, arrayOf(cacheBean), this) as String)
        } else {
            // The branches are tried in order: a card pay type first, then a third-party pay with
            // a selected model, then take-spend; anything else gives "". A null cache bean also
            // gives "".
            if (cacheBean != null) {
                when {
                    PaymentType.containPayType(cacheBean.selectPayInfo.selectPayType, 2) -> cacheBean.selectPayInfo.selectCardModel.supportedDiscountKeys
                    OrdinaryPayThirdUtils.isThirdPay(cacheBean.selectPayInfo.selectPayType) && cacheBean.selectThirdPayViewModel != null -> cacheBean.selectThirdPayViewModel.infoModel.supportedDiscountKeys
                    PaymentType.containPayType(cacheBean.selectPayInfo.selectPayType, 512) -> cacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.supportedDiscountKeys
                    else -> ""
                }
            } else {
                ""
            }
        }
    }

    /**
     * 获取折扣支持对应的支付方式列表
     */
    fun getSupportDiscountPayTypeList(discountSupportBrand: DiscountSupportBrand?, cacheBean: PaymentCacheBean?): SparseArray<Any>? {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 17) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 17).accessFunc(17, arrayOf(discountSupportBrand, cacheBean), this) as SparseArray<Any>?)
        } else {
            // Null is returned only for null arguments. When nothing matches, an empty SparseArray
            // is returned.
            if (discountSupportBrand == null || cacheBean == null) null else {
                val payTypeCards = SparseArray<Any>()
                // Cards for codes 1, 2 and 3 are stored under key 3, a single third-pay model
                // under key 4 and the take-spend view model under key 128. Unknown codes leave the
                // array empty.
                when (discountSupportBrand.brandCatalogCode) {
                    2 ->                         //信用卡
                        if (cacheBean.bankListOfUsed != null) {
                            val dataList: ArrayList<CreditCardViewItemModel>?
                            if (discountSupportBrand.isHasBrandId) { //根据品牌id返回优惠卡列表
                                dataList = ArrayList(cacheBean.bankListOfUsed.filter { it.isDiscountCreditCard && it.brandId == discountSupportBrand.brandId && it.cardTypeId == discountSupportBrand.cardTypeId && isSupportDiscount(it.supportedDiscountKeys, discountSupportBrand.pDiscountInformationModel?.discountKey) })
                            } else dataList = ArrayList(cacheBean.bankListOfUsed.filter { it.isDiscountCreditCard && isSupportDiscount(it.supportedDiscountKeys, discountSupportBrand.pDiscountInformationModel?.discountKey) })
                            if (!CommonUtil.isListEmpty(dataList)) {
                                payTypeCards.put(3, dataList)
                            }
                        }
                    // Debit and other non-discount-credit cards: the same filters as the
                    // credit-card branch, but with isDiscountCreditCard negated.
                    1 ->                         //借记卡
                        if (cacheBean.bankListOfUsed != null) {
                            val dataList: ArrayList<CreditCardViewItemModel>?
                            if (discountSupportBrand.isHasBrandId) { //根据品牌id返回优惠卡列表
                                dataList = ArrayList(cacheBean.bankListOfUsed.filter { !it.isDiscountCreditCard && it.brandId == discountSupportBrand.brandId && it.cardTypeId == discountSupportBrand.cardTypeId && isSupportDiscount(it.supportedDiscountKeys, discountSupportBrand.pDiscountInformationModel?.discountKey) })
                            } else dataList = ArrayList(cacheBean.bankListOfUsed.filter { !it.isDiscountCreditCard && isSupportDiscount(it.supportedDiscountKeys, discountSupportBrand.pDiscountInformationModel?.discountKey) })
                            if (!CommonUtil.isListEmpty(dataList)) {
                                payTypeCards.put(3, dataList)
                            }
                        }
                    // Only the first third-pay model whose brandId equals the discount's brandId
                    // is stored; later matches are ignored.
                    4 -> {
                        //第三方
                        var dataList: ArrayList<ThirdPayViewModel>?
                        if (cacheBean.thirdPayViewModels != null) {
                            dataList = ArrayList(cacheBean.thirdPayViewModels.filter { it.infoModel != null && it.infoModel.brandId == discountSupportBrand.brandId })
                            if (!CommonUtil.isListEmpty(dataList)) {
                                payTypeCards.put(4, dataList[0])
                            }
                        }
                    }
                    // The take-spend model is stored only when its finance model exists and its
                    // brandId equals the discount's brandId.
                    128 -> {
                        //现金分期
                        val takeSpendPay = cacheBean.takeSpendViewModel
                        if (takeSpendPay?.financeExtendPayWayInformationModel != null && takeSpendPay.financeExtendPayWayInformationModel.brandId == discountSupportBrand.brandId) {
                            payTypeCards.put(128, cacheBean.takeSpendViewModel)
                        }
                    }
                    // Each card is kept if its brandId equals one of the ids and it supports the
                    // discount's key. Brand ids are split on commas with no trimming.
                    3 -> {
                        // 按逗号分隔的品牌id匹配卡列表
                        if (cacheBean.bankListOfUsed != null) {
                            val dataList = mutableListOf<CreditCardViewItemModel>()
                            // Example: "B1,B2" adds the matching B1 cards, then the B2 cards. A
                            // repeated id adds the same cards twice, and " B2" with a space
                            // matches no card.
                            val brandIds = discountSupportBrand.brandId?.split(",")
                            if (brandIds != null) {
                                for (brandId in brandIds) {
                                    dataList.addAll(cacheBean.bankListOfUsed.filter { brandId == it.brandId && isSupportDiscount(it.supportedDiscountKeys, discountSupportBrand.pDiscountInformationModel?.discountKey) }.toList())
                                }
                            }
                            if (!CommonUtil.isListEmpty(dataList)) {
                                payTypeCards.put(3, dataList)
                            }
                        }
                    }
                    else -> {
                    }
                }
                payTypeCards
            }
        }
    }

    /**
     * 能否使用该优惠
     * @param supportedDiscountKeys 用户支持
     * @param discountKey           优惠key
     * @return
     */
    fun isSupportDiscount(supportedDiscountKeys: String?, discountKey: String?): Boolean {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 18) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 18).accessFunc(18, arrayOf(supportedDiscountKeys, discountKey), this) as Boolean)
        } else {
            // Accepts an exact match of the whole string, or a match of any segment after
            // splitting on "|". Example: "K1|K2" with "K2" gives true, and "K1|K2" with "K" gives
            // false. A null supported string always gives false.
            if (supportedDiscountKeys != null && supportedDiscountKeys == discountKey) {
                true
            } else {
                if (supportedDiscountKeys != null) {
                    supportedDiscountKeys.split("|").contains(discountKey)
                } else {
                    false
                }
            }
        }
    }

    /**
     * 有部分不可用
     */
    fun isPartUnavailable(showDiscountList: MutableList<PayDiscountItemModelAdapter>?, stillNeedPayAmount: Long): Boolean {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 19) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 19).accessFunc(19, arrayOf(showDiscountList, stillNeedPayAmount), this) as Boolean)
        } else {
            // A null list gives false in this method and in the next two. Every row must be a
            // DiscountSupportBrand with a non-null discount model, or the cast or `!!` throws.
            if (showDiscountList != null) showDiscountList.filter { (stillNeedPayAmount < (it as DiscountSupportBrand).pDiscountInformationModel!!.availableMinAmount) }.isNotEmpty() else false
        }
    }

    /**
     * 全部可用
     */
    fun isAllAvailable(showDiscountList: MutableList<PayDiscountItemModelAdapter>?, stillNeedPayAmount: Long): Boolean {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 20) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 20).accessFunc(20, arrayOf(showDiscountList, stillNeedPayAmount), this) as Boolean)
        } else {
            // True when no row's minimum is above the amount. An empty list gives true, so an
            // empty list counts as both all available and all unavailable.
            if (showDiscountList != null) showDiscountList.filter { stillNeedPayAmount < (it as DiscountSupportBrand).pDiscountInformationModel!!.availableMinAmount }.isEmpty() else false
        }
    }

    /**
     * 全部不可用
     */
    fun isAllUnavailable(showDiscountList: MutableList<PayDiscountItemModelAdapter>?, stillNeedPayAmount: Long): Boolean {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 21) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 21).accessFunc(21, arrayOf(showDiscountList, stillNeedPayAmount), this) as Boolean)
        } else {
            // True when no row's minimum is within reach. Example: minimums 3000 and 8000 with
            // 5000 to pay gives false here and true in isPartUnavailable.
            if (showDiscountList != null) showDiscountList.filter { stillNeedPayAmount >= (it as DiscountSupportBrand).pDiscountInformationModel!!.availableMinAmount }.isEmpty() else false
        }
    }

    /**
     * 根据优惠个数获取优惠品牌个数
     */
    fun getDiscountSupportBrandListByNum(showDiscountList: MutableList<PayDiscountItemModelAdapter>?, num: Int, stillNeedPayAmount: Long): MutableList<PayDiscountItemModelAdapter>? {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 22) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 22).accessFunc(22, arrayOf(showDiscountList, num, stillNeedPayAmount), this) as MutableList<PayDiscountItemModelAdapter>?)
        } else {
            // A count of 0 or an empty list gives null. A negative count never equals the group
            // index, so all enabled rows are returned.
            if (num == 0 || CommonUtil.isListEmpty(showDiscountList)) {
                null
            } else {
                val list = mutableListOf<PayDiscountItemModelAdapter>()
                if (showDiscountList != null) {
                    var index = 0
                    // Every DiscountSupportBrand row gets its enabled flag and rule text written
                    // even when it is not returned. Other row types are skipped.
                    for (item in showDiscountList) {
                        if (item is DiscountSupportBrand) {
                            //不可用时处理为不可用展示文案
                            item.enabled = (item.pDiscountInformationModel?.availableMinAmount ?: 0L) <= stillNeedPayAmount
                            item.rule = if (item.enabled) {
                                // 处理可用文案，加粗
                                formatDiscountRule(item.pDiscountInformationModel?.discountTitle)
                            } else {
                                // 处理不可用文案
                                formatUnavailableText(item.pDiscountInformationModel?.availableMinAmount)
                            }
                            if (item.enabled) { //只展示可用的优惠
                                // index counts groups of consecutive enabled rows that share one
                                // discount model. On reaching num, the rows collected so far are
                                // returned. Example: num 2 and enabled rows A, A, B, C give [A, A,
                                // B].
                                if (list.size >= 1 && (list[list.size - 1] as? DiscountSupportBrand)?.pDiscountInformationModel != item.pDiscountInformationModel) index++
                                if (index == num) {
                                    return list
                                }
                                // 增加可用的优惠
                                list.add(item)
                            }
                        }
                    }
                }
                list
            }
        }
    }

    /**
     * 是否还有更多
     */
    fun isHasMore(showList: MutableList<PayDiscountItemModelAdapter>?, num: Int): Boolean {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 23) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 23).accessFunc(23, arrayOf(showList, num), this) as Boolean)
        } else {
            // True when there are more rows than num. A null list gives false.
            if (showList != null) showList.size > num else false
        }
    }

    /**
     * 移除应用的优惠
     *
     * @param discountCacheModel
     * @param discountKey
     */
    @JvmStatic
    fun removeDiscount(discountCacheModel: DiscountCacheModel?, discountKey: String?) {
        if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 24) != null) {
            ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 24).accessFunc(24, arrayOf(discountCacheModel, discountKey), null)
        } else {

            // filterNot builds a new list, so other holders of the old showDiscountList keep the
            // removed rows. Every row must be a DiscountSupportBrand, or the cast throws.
            if (discountKey != null) {
                // The specified recommend is cleared only when it is a DiscountSupportBrand whose
                // discount key equals discountKey. A RecommendViewModel is kept.
                var showDiscountList: MutableList<PayDiscountItemModelAdapter>? = discountCacheModel?.showDiscountList?.filterNot { (it as DiscountSupportBrand).pDiscountInformationModel?.discountKey == discountKey } as? MutableList<PayDiscountItemModelAdapter>
                discountCacheModel?.showDiscountList = showDiscountList
            }
            // 移除活动推荐
            if (discountCacheModel?.specifyRecommendModel is DiscountSupportBrand && (discountCacheModel.specifyRecommendModel as DiscountSupportBrand).pDiscountInformationModel?.discountKey == discountKey) {
                discountCacheModel.specifyRecommendModel = null
            }
        }
    }

    /**
     * 获取当前现金分期可支用金额
     *
     * @param canUsedPrice 可支用金额
     * @return String
     */
    fun getTakeSpendCanUsePrice(opened: Boolean, canUsedPrice: Long? = 0L): String {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 25) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 25).accessFunc(25, arrayOf<Any?>((if (opened) 1 else 0).toByte(), canUsedPrice), this) as String)
        } else {
            // Both a closed product and a zero or null balance give "". Otherwise the text is the
            // balance label, then the currency sign, then the amount formatted by toDecimalString.
            if (!opened) return ""
            if (canUsedPrice == null || canUsedPrice == 0L) {
                ""
            } else getString(R.string.pay_take_spend_balance) + getString(R.string.pay_rmb) + canUsedPrice.toDecimalString()
        }
    }

    /**
     * size 1px line divider
     *
     * @param parentView
     */
    fun addLineView(parentView: ViewGroup) {
        if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 26) != null) {
            ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 26).accessFunc(26, arrayOf(parentView), this)
        } else {
            // The divider uses the application context from FoundationContextHolder, not the
            // parent's context.
            val lineView = View(FoundationContextHolder.context)
            lineView.setBackgroundColor(ContextCompat.getColor(FoundationContextHolder.context, R.color.pay_color_eeeeee))
            // LinearLayout params: 0.5dp tall, inset 54dp on the left and 15dp on the right,
            // converted to pixels for the device.
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(0.5f))
            lp.leftMargin = (DeviceInfoUtil.getPixelFromDip(54f))
            lp.rightMargin = (DeviceInfoUtil.getPixelFromDip(15f))
            parentView.addView(lineView, lp)
        }
    }

    /**
     * 处理优惠规则文案，将优惠规则部分内容进行加粗展示
     *
     * @param origin 原始数据
     */
    @JvmStatic
    fun formatDiscountRule(origin: String?): CharSequence {
        if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 27) != null) {
            return ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 27).accessFunc(27, arrayOf(origin), null) as CharSequence
        }
        return run {
                    // Null or empty input gives "". A literal backslash-n in the text is turned
                    // into a real line break before splitting.
                    if (TextUtils.isEmpty(origin)) {
                        ""
                    } else {
                        // 将\n字符进行转换
                        val newOrigin: String = PaymentUtil.replaceString(origin, "\\n", "\n")
                        val keyword = "**"
                        // The text is split on the "**" marker. Pieces at even positions are added
                        // plain and pieces at odd positions in bold, so text between a pair of
                        // markers is bolded.
                        val splitter = CharsSplitter(newOrigin, keyword)
                        val multiSpanBuilder = CharsHelper.MultiSpanBuilder()
                        var index = 0
                        for (text in splitter) {
                            if (index % 2 == 0) {
                                multiSpanBuilder.append(text)
                            } else {
                                multiSpanBuilder.append(text, StyleSpan(Typeface.BOLD))
                            }
                            index++
                        }
                        multiSpanBuilder.build()
                    }
                }
    }

    /**
     * 处理不可用文案
     *
     * @param amount minAmount
     * @return
     */
    private fun formatUnavailableText(amount: Long?): CharSequence {
        if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 28) != null) {
            return ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 28).accessFunc(28, arrayOf(amount), this) as CharSequence
        }
        // The amount is divided by 100 and shown with two decimals. A null amount shows as 0.00.
        // Example: 5000 gives "50.00", which is put into the unavailable-tip string.
        val minAmount: String = DecimalFormat("0.00").format((amount ?: 0L) / 100.0)
        return String.format(getString(R.string.pay_discount_unavailable_tip), minAmount)
    }

    /**
     * 闪住标签
     */
    fun getFlashTravelLogo(): PayLogo {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 29) != null) {
            ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 29).accessFunc(29, arrayOf<Any>(), this) as PayLogo
        } else {
            // A new PayLogo is created on every call, with only its image resource set.
            PayLogo().apply { pngResId = R.drawable.pay_qrcode_bank_card_icon_flash_travel }
        }
    }

    /**
     * 传值是resourceId
     */
    fun showToastInUiThread(strResId: Int?) {
        if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 30) != null) {
            ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 30).accessFunc(30, arrayOf(strResId), this)
        } else {
            // A null id or 0 is ignored. Otherwise the string is looked up and the toast is shown
            // on the UI thread, so this may be called from any thread.
            if (strResId == null || strResId == 0) return
            ThreadUtils.runOnUiThread(Runnable { CommonUtil.showToast(getString(strResId)) })
        }
    }

    /**
     * 获取包含的指定可展示的推荐
     */
    fun getContainSpecifyRecommend(discountModel: DiscountCacheModel?): PayDiscountItemModelAdapter? {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 31) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 31).accessFunc(31, arrayOf(discountModel), this) as PayDiscountItemModelAdapter?)
        } else {
            // Returns null when no brand is specified. The discount rows are searched before the
            // recommend rows, so a discount with the same brandId wins.
            if (discountModel == null || discountModel.specifyRecommendBrand.isNullOrBlank()) {
                null
            } else {
                // 优先优惠列表中查找
                getPayDiscountItemModelAdapter(discountModel.showDiscountList, discountModel.specifyRecommendBrand)
                        ?: getPayDiscountItemModelAdapter(discountModel.showRecommendList, discountModel.specifyRecommendBrand)
            }
        }
    }

    /**
     * Returns the first row whose brandId is non-null and equal to the given id. A null list or no
     * match gives null.
     */
    private fun getPayDiscountItemModelAdapter(showList: List<PayDiscountItemModelAdapter>?, specifyRecommendBrand: String?): PayDiscountItemModelAdapter? {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 32) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 32).accessFunc(32, arrayOf(showList, specifyRecommendBrand), this) as PayDiscountItemModelAdapter?)
        } else {
            if (showList != null) for (item in showList) {
                if (item.brandId != null && item.brandId == specifyRecommendBrand) {
                    return item
                }
            }
            null
        }
    }

    /**
     * 是否为指定推荐A方案
     */
    fun isSpecifyRecommendA(abTestInfo: String?): Boolean {
        return if (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 33) != null) {
            (ASMUtils.getInterface("8e86f9623ae8aa8b292d622101fabebd", 33).accessFunc(33, arrayOf(abTestInfo), this) as Boolean)
        } else {
            // Only "B", "C", "D" and "E" give false. Null, blank, "A" and any other value give
            // true.
            if (abTestInfo.isNullOrBlank()) true else {
                when (abTestInfo) {
                    "A" -> true
                    "B" -> false
                    "C" -> false
                    "D" -> false
                    "E" -> false
                    else -> true
                }
            }
        }
    }
}
