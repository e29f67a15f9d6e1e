/*
 * Runs the discount and recommendation flows of the payment screen. It builds the sorted discount
 * list and the top discount view, and it creates click listeners that send a chosen discount to
 * the pay type callback, to a card-picking half sheet, or to card binding. Several things persist
 * between calls: the optional cache model and callback given at construction, the last clicked
 * item view, a rule presenter created on first use, and a one-shot flag for first-show logging.
 * The listeners from onDiscountItemClick and onTopDiscountItemClick call clickRecommend and
 * cardHandler, which reach go2BankCardPage, and go2BankCardPage can open go2RulePage. Each method
 * first asks ASMUtils for an interface at its own index and, if one is returned, hands the whole
 * call to it.
 */
package ctrip.android.pay.presenter

import android.text.TextUtils
import android.util.SparseArray
import android.view.View

import androidx.fragment.app.FragmentManager

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.foundation.util.payGetBasicData
import ctrip.android.pay.foundation.util.payLogCode
import ctrip.android.pay.foundation.util.payLogPage
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.util.ThreadUtils
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView
import ctrip.android.pay.view.commonview.TopDiscountView
import ctrip.android.pay.view.fragment.PayCardDiscountHalfFragment
import ctrip.android.pay.view.fragment.PayCardDiscountHalfFragment.OnCloseListener
import ctrip.android.pay.view.fragment.PayCardDiscountHalfFragment.OnItemClickListener
import ctrip.android.pay.view.fragment.PayTypeDiscountHalfFragment
import ctrip.android.pay.view.iview.IDiscountDisplayedView
import ctrip.android.pay.view.iview.IGoDescriptionView
import ctrip.android.pay.view.listener.IDiscountRuleClickListener
import ctrip.android.pay.view.listener.IPayTypeCallback
import ctrip.android.pay.view.listener.OnDiscountItemClickListener
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.getHalfFragmentContentHeight
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.viewholder.PayBaseDiscountViewHolder
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand
import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.android.pay.view.viewmodel.RecommendViewModel
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.ubt.CtripActionLogUtil

/**
 * Both constructor arguments may be null, so most reads of them below go through safe calls.
 */
class DiscountPresenter constructor(
        discountCacheModel: DiscountCacheModel?,
        iPayTypeCallback: IPayTypeCallback?
) {
    /**
     * Supplies showDiscountList, showRecommendList, specifyRecommendModel and bankUrl, and
     * receives clickSource and updateDiscount writes when the user picks something.
     */
    private val cacheModel: DiscountCacheModel? = discountCacheModel
    private val payTypeCallback: IPayTypeCallback? = iPayTypeCallback
    /**
     * The item view from the last discount click, or null when that view is not a
     * PayTypeDiscountItemView. go2BankCardPage checks it when the card sheet opens, and the
     * sheet's close listener unchecks it.
     */
    private var mCheckedItemView: PayTypeDiscountItemView? = null
    /**
     * Built on the first go2RulePage call from that call's cacheBean and reused afterwards. A
     * later call with another cacheBean therefore still uses the agreement contents and order data
     * captured the first time.
     */
    private var mRulePresenter: PayDescriptionRulePresenter? = null
    /**
     * Cleared by the first logCodeByFristShow call whose arguments are both non-null, so show
     * events are sent at most once per presenter instance.
     */
    private var isFirst = true

    /**
     * Read access to the constructor's cache model, used by the anonymous listeners below. An
     * interface found by ASMUtils at index 15 can replace the returned value.
     */
    val discountCacheModel: DiscountCacheModel?
        get() {
            if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 15) != null) return ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 15).accessFunc(15, arrayOf(), this) as DiscountCacheModel?
            return cacheModel
        }

    /**
     * Read access to the constructor's callback, used from the card sheet listeners. Index 16 can
     * replace it the same way.
     */
    val iPayTypeCallback: IPayTypeCallback?
        get() {
            if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 16) != null) return ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 16).accessFunc(16, arrayOf(), this) as IPayTypeCallback?
            return payTypeCallback
        }


    /**
     * 统计每次进入主页展示的优惠
     */
    fun logCodeByFristShow(viewHolder: PayBaseDiscountViewHolder?, cacheBean: PaymentCacheBean?) {
        // If ASMUtils yields an interface for this key and index 1, the arguments go to its
        // accessFunc and the body below does not run. Each method and listener in this class opens
        // with the same guard under its own key and index.
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 1) != null) {
            ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 1).accessFunc(1, arrayOf(viewHolder, cacheBean), this);
            return
        }

        try {
            // Returning here leaves the first-show flag set, so a later call with both arguments
            // present can still log.
            if (viewHolder == null || cacheBean == null) return
            if (isFirst) {
                isFirst = false
                // Views that are not IDiscountDisplayedView consume the flag without logging
                // anything.
                if (viewHolder.view is IDiscountDisplayedView) {
                    var promotionIdStr = ""
                    var recommendIdStr = ""
                    (viewHolder.view as IDiscountDisplayedView).showDiscountList.forEach {
                        // Promotion ids are deduplicated by splitting the string built so far on
                        // commas. Recommendation brand ids are appended without that check. For
                        // example, brands with promotion ids 7, 7 and 9 give "7,9,".
                        if (it is DiscountSupportBrand) {
                            if (!promotionIdStr.split(",").contains(it.pDiscountInformationModel!!.promotionId))
                                promotionIdStr += it.pDiscountInformationModel!!.promotionId + ","
                        } else if (it is RecommendViewModel) {
                            recommendIdStr += it.brandId + ","
                        }
                    }
                    // Each event is sent only when at least one id was collected, and the trailing
                    // comma is cut first, so "7,9," goes out as "7,9".
                    if (!promotionIdStr.isBlank()) {
                        // payGetBasicData builds the common order id, request id and business type
                        // map, and the event-specific key is added to it.
                        val map = payGetBasicData(cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.mBuzTypeEnum.toString())
                        map["promotionid"] = promotionIdStr.removeSuffix(",")
                        CtripActionLogUtil.logCode("pay_main_showpromotion", map)
                    }
                    if (!recommendIdStr.isBlank()) {
                        val map = payGetBasicData(cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.mBuzTypeEnum.toString())
                        map["brandid"] = recommendIdStr.removeSuffix(",")
                        CtripActionLogUtil.logCode("pay_main_showrecommend", map)
                    }
                }
            }
        } catch (e: Exception) {
            // An Exception from traversal or logging stops at this catch and is written to the
            // payment log, so page display goes on. A flag that was already cleared stays cleared.
            e.printStackTrace()
            payFileWritePaymentLog("logCodeByFristShow method is error:${e.message}")
        }
    }

    /**
     * 获得根据业务逻辑排序后的列表
     * @return 排序后的全部优惠
     */
    fun getAllDiscountList(stillNeedPayAmount: Long, isNewUser: Boolean = false, cacheBean: PaymentCacheBean): MutableList<PayDiscountItemModelAdapter>? {
        // Returns null when there is no cache model. Otherwise the order comes from
        // DiscountUtils.getSortListByLevel, given both show lists, the new-user flag and the
        // amount still to pay.
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 2) != null) return ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 2).accessFunc(2, arrayOf(stillNeedPayAmount, isNewUser, cacheBean), this) as MutableList<PayDiscountItemModelAdapter>?
        if (cacheModel == null) {
            return null
        }
        val list = DiscountUtils.getSortListByLevel(cacheModel.showDiscountList, cacheModel.showRecommendList, isNewUser, stillNeedPayAmount, cacheBean)
        // For a new user with a specified recommendation, that recommendation is added to a copy
        // of the sorted list and the copy is sorted again with discountSort. The recommendation
        // therefore takes its sorted place instead of staying last, and the list from
        // getSortListByLevel is left unchanged.
        if (list != null && isNewUser && cacheModel.specifyRecommendModel is RecommendViewModel) {
            val recommendList = ArrayList<PayDiscountItemModelAdapter>().apply {
                addAll(list)
                add(cacheModel.specifyRecommendModel as RecommendViewModel)
            }
            DiscountUtils.discountSort(recommendList)
            return recommendList
        }
        return list
    }

    /**
     * 顶部优惠，点击推荐
     * @param isTopDiscount 是否是顶部优惠
     */
    fun clickRecommend(fragmentManager: FragmentManager, cacheBean: PaymentCacheBean, itemModel: RecommendViewModel, isTopDiscount: Boolean) {
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 3) != null) {
            ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 3).accessFunc(3, arrayOf(fragmentManager, cacheBean, itemModel, isTopDiscount), this);
            return
        }

        // Source 3 is recorded on the cache model before branching, for card recommendations and
        // other categories alike.
        cacheModel?.clickSource = 3
        // Categories 1 and 2 are card recommendations: 1 keeps used cards flagged
        // isDiscountCreditCard, and 2 keeps the remaining used cards. Every other category is
        // passed to clickRecommendThird.
        when (itemModel.recommendCategory) {
            1, 2 -> {
                var isUsedCardList: Boolean = false
                if (!cacheBean.bankListOfUsed.isNullOrEmpty()) {
                    // With a brandId, the cards are narrowed further to that brand, and
                    // isUsedCardList becomes true even if no card matches. Without a brandId,
                    // every card of the category qualifies.
                    val cardList: ArrayList<CreditCardViewItemModel> = if (!TextUtils.isEmpty(itemModel.brandId)) {
                        isUsedCardList = true
                        ArrayList(cacheBean.bankListOfUsed.filter {
                            if (itemModel.recommendCategory == 1) {
                                it.isDiscountCreditCard
                            } else {
                                !it.isDiscountCreditCard
                            }
                        }.filter {
                            it.brandId == itemModel.brandId
                        })
                    } else {
                        ArrayList(cacheBean.bankListOfUsed.filter {
                            if (itemModel.recommendCategory == 1) {
                                it.isDiscountCreditCard
                            } else {
                                !it.isDiscountCreditCard
                            }
                        })
                    }
                    // A non-empty match goes through cardHandler, and the return keeps the card
                    // binding call at the end from also running.
                    if (!CommonUtil.isListEmpty(cardList)) {
                        cardHandler(fragmentManager, cacheBean, cardList, object : OnItemClickListener {
                            override fun onItemClick(fragment: PayCardDiscountHalfFragment, pos: Int, cardItem: CreditCardViewItemModel?) {
                                // The card sheet's item clicks go through this listener.
                                if (ASMUtils.getInterface("7293746cceca3ed3e8c85a10826a094b", 1) != null) {
                                    ASMUtils.getInterface("7293746cceca3ed3e8c85a10826a094b", 1).accessFunc(1, arrayOf(fragment, pos, cardItem), this);
                                    return
                                }

                                if (cardItem != null) {//已用卡列表选择
                                    // Pays with the chosen saved card as pay type 3 and attaches
                                    // no discount model, since a recommendation carries none.
                                    iPayTypeCallback?.clickDiscountPayType(3, cardItem, null, false)
                                } else {//没有选择普通卡支付
                                    // A null card leads to card binding, with the brand's card
                                    // type only when the list was narrowed by brand.
                                    go2CardBinWithRecommend(isUsedCardList, itemModel)
                                }
                            }
                        }, itemModel, null, isTopDiscount)
                        return
                    }

                }
                // Reached when there are no used cards or none match. For example, category 2 with
                // a brandId and no matching saved card binds using the recommendation's cardTypeId
                // with the last flag true.
                go2CardBinWithRecommend(!TextUtils.isEmpty(itemModel.brandId), itemModel)
            }
            else -> {
                payTypeCallback?.clickRecommendThird(itemModel, isTopDiscount)
                return
            }
        }
    }

    /**
     * 去添加银行卡页面
     * @param isUsedCardList 已使用卡列表是否存在
     * @param itemModel 推荐对象
     */
    private fun go2CardBinWithRecommend(isUsedCardList: Boolean, itemModel: RecommendViewModel) {
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 4) != null) {
            ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 4).accessFunc(4, arrayOf(isUsedCardList, itemModel), this);
            return
        }

        if (isUsedCardList) {
            // The last argument is true only for category 2. The discount model is null because a
            // recommendation has none.
            payTypeCallback?.go2CardBinWithDiscount(null, itemModel.itemName, itemModel.cardTypeId, itemModel.recommendCategory == 2)
        } else {
            // 0 is passed instead of the recommendation's card type when no brandId was present.
            payTypeCallback?.go2CardBinWithDiscount(null, itemModel.itemName, 0, itemModel.recommendCategory == 2)
        }
    }

    /**
     * 去绑卡页面
     */
    private fun go2CardBinWithDiscount(discountSupportBrand: DiscountSupportBrand) {
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 5) != null) {
            ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 5).accessFunc(5, arrayOf(discountSupportBrand), this);
            return
        }

        // Catalog code 1 always passes the brand's cardTypeId. Code 2 passes it only when
        // isHasBrandId is set. Every other case, including a null code, passes 0. All three
        // branches require pDiscountInformationModel to be non-null.
        if (discountSupportBrand.brandCatalogCode != null && discountSupportBrand.brandCatalogCode == 1) {//银行卡
            payTypeCallback?.go2CardBinWithDiscount(discountSupportBrand.pDiscountInformationModel!!, discountSupportBrand.bankName, discountSupportBrand.cardTypeId, discountSupportBrand.isDeposit)
        } else if (discountSupportBrand.brandCatalogCode != null && discountSupportBrand.brandCatalogCode == 2 && discountSupportBrand.isHasBrandId) {//信用卡
            payTypeCallback?.go2CardBinWithDiscount(discountSupportBrand.pDiscountInformationModel!!, discountSupportBrand.bankName, discountSupportBrand.cardTypeId, discountSupportBrand.isDeposit)
        } else {
            payTypeCallback?.go2CardBinWithDiscount(discountSupportBrand.pDiscountInformationModel!!, discountSupportBrand.bankName, 0, discountSupportBrand.isDeposit)
        }
    }

    /**
     * 优惠列表 - 点击使用
     * @param needLog 是否需要点击埋点(顶部集成此方法不需要加点击埋点)
     */
    fun onDiscountItemClick(cacheBean: PaymentCacheBean?, isTopDiscount: Boolean = false, skipGoCardBin: Boolean = false, needLog: Boolean = true): OnDiscountItemClickListener {
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 6) != null) return ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 6).accessFunc(6, arrayOf(cacheBean, isTopDiscount, skipGoCardBin, needLog), this) as OnDiscountItemClickListener
        // Each call returns a new listener that captures these arguments. The list page, the rule
        // page and the top view each obtain their own listener with different flags.
        return object : OnDiscountItemClickListener {
            override fun onClick(fragment: CtripServiceFragment?, view: View?, itemModel: IPayDiscountItemModel?) {
                if (ASMUtils.getInterface("7eb34fe030a184cb7d51765d48a7041e", 1) != null) {
                    ASMUtils.getInterface("7eb34fe030a184cb7d51765d48a7041e", 1).accessFunc(1, arrayOf(fragment, view, itemModel), this);
                    return
                }

                // The event name comes from the brand id and the item type. An item that is
                // neither a brand discount nor a recommendation logs an empty code.
                if (needLog && itemModel != null) {
                    val logCode: String = if (itemModel is DiscountSupportBrand) {
                        "c_pay_campaign_" + itemModel.brandId
                    } else {
                        if (itemModel is RecommendViewModel) {
                            "c_pay_recommend_" + itemModel.brandId
                        } else "";
                    }

                    // Null parts of cacheBean reach the log as the string "null", because toString
                    // is called on a nullable value.
                    payLogCode(logCode, cacheBean?.orderInfoModel?.orderID.toString(), cacheBean?.requestID, cacheBean?.mBuzTypeEnum.toString())
                }

                // Stored before the null checks, so that a later go2BankCardPage call checks the
                // view of this click.
                mCheckedItemView = view as? PayTypeDiscountItemView

                if (itemModel != null && cacheBean != null) {
                    var discountSupportBrand: DiscountSupportBrand? = null
                    when {
                        itemModel is DiscountSupportBrand -> {
                            discountSupportBrand = itemModel
                        }
                        itemModel is RecommendViewModel -> {
                            // Recommendations leave this flow here through clickRecommend. This
                            // requires a non-null fragment with a non-null fragmentManager.
                            clickRecommend(fragment!!.fragmentManager!!, cacheBean, itemModel, isTopDiscount)
                            return
                        }
                        else -> {
                        }
                    }

                    // The map is read only at index 0. Its first key chooses the pay type below,
                    // and its first value is the payload for that type.
                    val map: SparseArray<Any>? = DiscountUtils.getSupportDiscountPayTypeList(discountSupportBrand, cacheBean)

                    //未使用去绑卡页面
                    if ((map == null || map.size() == 0) && discountSupportBrand!!.isCard) {
                        if (skipGoCardBin) return //顶部集成此方法不需要直接跳走
                        go2CardBinWithDiscount(discountSupportBrand)
                        return
                    }
                    // The first key picks one of three paths: 128 or 4 pays directly, 3 goes
                    // through the card list, and anything else does nothing.
                    val payType = map!!.keyAt(0)
                    // Only the type 3 branch uses this listener; it is passed to cardHandler for
                    // the card sheet.
                    val onItemClickListener = object : OnItemClickListener {
                        override fun onItemClick(fragment: PayCardDiscountHalfFragment, pos: Int, cardItem: CreditCardViewItemModel?) {
                            if (ASMUtils.getInterface("e54e95c6ec88fef24d8047fec7fa065b", 1) != null) {
                                ASMUtils.getInterface("e54e95c6ec88fef24d8047fec7fa065b", 1).accessFunc(1, arrayOf(fragment, pos, cardItem), this);
                                return
                            }

                            if (cardItem != null) {//已用卡列表信用卡支付；已用卡列表储蓄卡支付
                                // Records the discount on the cache model before paying with the
                                // picked card, so the discount is only committed once a card is
                                // actually chosen.
                                discountCacheModel?.updateDiscount(discountSupportBrand!!.pDiscountInformationModel)
                                iPayTypeCallback?.clickDiscountPayType(3, cardItem,
                                        discountSupportBrand!!.pDiscountInformationModel!!, false)
                            } else {//未使用-》去信用卡绑卡；未使用-》去储蓄卡绑卡
                                // A null card leads to card binding for this discount.
                                go2CardBinWithDiscount(discountSupportBrand!!)
                            }
                        }
                    }
                    when (payType) {
                        // Types 128 and 4 pay at once: the discount is recorded first and the
                        // map's value is passed as payload. With skipGoCardBin, nothing happens.
                        128, 4 -> {
                            if (skipGoCardBin) return //顶部集成此方法不需要直接跳走
                            discountCacheModel?.updateDiscount(discountSupportBrand!!.pDiscountInformationModel)
                            iPayTypeCallback?.clickDiscountPayType(payType, map.valueAt(0), discountSupportBrand!!.pDiscountInformationModel!!, isTopDiscount)
                        }
                        // Type 3 carries a card list. With exactly one card the discount is
                        // recorded here, because cardHandler pays with that card straight away.
                        // With several, it is recorded only when a card is picked in
                        // onItemClickListener.
                        3 -> {
                            val cardList = map.valueAt(0) as? ArrayList<CreditCardViewItemModel>
                            if (cardList?.size == 1) {
                                discountCacheModel?.updateDiscount(discountSupportBrand!!.pDiscountInformationModel)
                            }
                            cardHandler(fragment!!.fragmentManager!!, cacheBean, cardList, onItemClickListener, discountSupportBrand, discountSupportBrand!!.pDiscountInformationModel, isTopDiscount)
                            return
                        }
                        else -> {
                            // Any other pay type ends the click without action.
                            return
                        }
                    }

                }
            }
        }
    }

    /**
     * @param cardList card List
     * @param itemModel recommend or discount model
     */
    fun cardHandler(fragmentManager: FragmentManager, cacheBean: PaymentCacheBean, cardList: ArrayList<CreditCardViewItemModel>?, listener: OnItemClickListener, itemModel: IPayDiscountItemModel?, pDiscountInformationModel: PDiscountInformationModel?, isTopDiscount: Boolean) {
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 7) != null) {
            ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 7).accessFunc(7, arrayOf(fragmentManager, cacheBean, cardList, listener, itemModel, pDiscountInformationModel, isTopDiscount), this);
            return
        }

        // A null list is ignored. Size 1 pays with that card directly. Any other size, including
        // 0, gets one blank CreditCardViewItemModel appended and is shown in the card sheet. For
        // example, two cards become three entries, and the blank one is last.
        if (cardList != null) {
            if (cardList.size != 1) {
                // The list is modified in place, so the caller's list also grows by one entry.
                cardList.add(cardList.size, CreditCardViewItemModel())
                var discountTitle = ""
                // The sheet title comes from the discount title for brands or the recommendation
                // text for recommendations. Other item types leave it empty.
                when (itemModel) {
                    is DiscountSupportBrand -> {
                        discountTitle = itemModel.pDiscountInformationModel!!.discountTitle
                    }
                    is RecommendViewModel -> {
                        discountTitle = itemModel.recommendText
                    }
                }

                for (itemCard in cardList) {
                    // Each entry, the blank one included, gets the amount still to pay. It is
                    // flagged limited when it has a non-zero maximum below that amount: a limit of
                    // 50000 against 80000 still to pay gives true, and a limit of 0 always gives
                    // false.
                    itemCard.stillNeedToPay = cacheBean.stillNeedToPay
                    itemCard.isCardLimited = itemCard.maxPayLimitAmount.priceValue != 0L && cacheBean.stillNeedToPay.priceValue > itemCard.maxPayLimitAmount.priceValue
                }

                // The sheet shows a back button only when not opened from the top view. This call
                // requires the cache model to be non-null.
                go2BankCardPage(fragmentManager, cacheBean, listener, itemModel,
                        cacheModel!!.bankUrl, DiscountUtils.formatDiscountRule(discountTitle), !isTopDiscount, cardList)
            } else {//list length == 1
                val card = cardList[0]
                // Single card: pays as type 3 with the given discount model and opens no sheet.
                payTypeCallback?.clickDiscountPayType(3, card, pDiscountInformationModel, isTopDiscount)
            }
        }
    }

    /**
     * 去满减/直减等规则页面
     * @param view 点击的itemView
     * @param itemModel 点击的DiscountSupportBrand
     * @param clickUselistener 点击使用listener
     * @param isHome 规则页是否是主页面
     */
    fun go2RulePage(f: CtripServiceFragment?, cacheBean: PaymentCacheBean, view: View?, itemModel: IPayDiscountItemModel?, clickUselistener: OnDiscountItemClickListener?, isHome: Boolean = true) {
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 8) != null) {
            ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 8).accessFunc(8, arrayOf(f, cacheBean, view, itemModel, clickUselistener, isHome), this);
            return
        }

        // Nothing is shown without a host fragment or an item.
        if (f == null || itemModel == null) return
        if (mRulePresenter == null) {
            mRulePresenter = PayDescriptionRulePresenter(cacheBean.agreementContents, cacheBean.mBuzTypeEnum, cacheBean.orderInfoModel.orderID, cacheBean.requestID, cacheBean.orderInfoModel.payOrderCommModel.payToken)
        }
        if (mRulePresenter == null) return

        // Only a host that implements IGoDescriptionView is passed on as the description view;
        // other hosts pass null.
        val iDescriptionView = if (f is IGoDescriptionView) f else null
        // 规则页上点击使用时，转发给点击使用listener
        val usingListener = if (clickUselistener == null) null else View.OnClickListener { clickUselistener.onClick(f, view, itemModel) }

        // Brand discounts open the type 4 rule page for their promotion id, or for an empty id
        // when the model is missing. Recommendations open a plain description with their remark,
        // and nothing opens when the remark is blank.
        if (itemModel is DiscountSupportBrand) {
            val promotionId = itemModel.pDiscountInformationModel?.promotionId ?: ""
            mRulePresenter!!.go2DescriptionRuleFragment(f, 4, promotionId, false,
                    iDescriptionView, isHome, usingListener, true, true,
                    getHalfFragmentContentHeight(f.activity), "活动规则")
        } else if (itemModel is RecommendViewModel) {
            if (!itemModel.remark.isNullOrBlank()) {
                mRulePresenter!!.go2DescriptionFragment(itemModel.remark, isHome,
                        usingListener, true, true,
                        getHalfFragmentContentHeight(f.activity), "说明", f)
            }
        }
    }

    /**
     * 展示全部优惠列表页
     * @param discountSize 优惠数量
     * @param stillNeedPayAmount  还需要支付的金额
     */
    fun go2DiscountListPage(fragment: CtripServiceFragment, cacheBean: PaymentCacheBean, discountSize: Int, stillNeedPayAmount: Long, isNewUser: Boolean = false) {
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 9) != null) {
            ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 9).accessFunc(9, arrayOf(fragment, cacheBean, discountSize, stillNeedPayAmount, isNewUser), this);
            return
        }

        // Sorting runs on a background thread, and the sheet is built back on the UI thread. When
        // the sorted list is null, nothing is shown.
        ThreadUtils.runOnBackgroundThread(Runnable {
            if (ASMUtils.getInterface("2e3fe8d0c8920d6cf7e24d22ada2c127", 1) != null) {
                ASMUtils.getInterface("2e3fe8d0c8920d6cf7e24d22ada2c127", 1).accessFunc(1, arrayOf(), this);
                return@Runnable
            }

            val discountList = getAllDiscountList(stillNeedPayAmount, isNewUser, cacheBean)
            discountList?.let {
                ThreadUtils.runOnUiThread(Runnable {
                    if (ASMUtils.getInterface("0343348136ccf924b435672742b01a5b", 1) != null) {
                        ASMUtils.getInterface("0343348136ccf924b435672742b01a5b", 1).accessFunc(1, arrayOf(), this);
                        return@Runnable
                    }

                    // discountSize only fills the title format and is not checked against the list
                    // length.
                    val listFrag = PayTypeDiscountHalfFragment.newInstance(String.format(getString(R.string.pay_discount_list_title), discountSize), discountList)
                    listFrag.apply {
                        // Use clicks on the list get a new listener with logging on. Rule clicks
                        // open a non-home rule page whose use button forwards to a listener with
                        // logging off, and then log the detail event themselves.
                        setOnItemClickListener(onDiscountItemClick(cacheBean))
                        setRuleClickListener(object : OnDiscountItemClickListener {
                            override fun onClick(fragment: CtripServiceFragment?, view: View?, itemModel: IPayDiscountItemModel?) {
                                if (ASMUtils.getInterface("61c2660343097b95df00c4d2fda75461", 1) != null) {
                                    ASMUtils.getInterface("61c2660343097b95df00c4d2fda75461", 1).accessFunc(1, arrayOf(fragment, view, itemModel), this);
                                    return
                                }
                                go2RulePage(fragment, cacheBean, view, itemModel, onDiscountItemClick(cacheBean, needLog = false), false)
                                payLogCode("c_pay_campaign_detail", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.mBuzTypeEnum.toString())
                            }
                        })
                    }
                    // The fragment can lose its manager while the background work runs. In that
                    // case a trace is logged instead of showing the sheet.
                    if (fragment.fragmentManager != null) {
                        go2HalfFragment(fragment.fragmentManager!!, listFrag)
                        payLogPage("pay_show_others_campaign", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.mBuzTypeEnum.toString())
                    } else {
                        payLogTrace("o_pay_show_others_campaign_fragmentManager_null", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.mBuzTypeEnum.toString())
                    }
                })
            }
        })
    }

    /**
     * Returns a match only when a pay method is selected and the cache model has recommendations.
     * The matching itself is done by DiscountUtils.getCurrentRecommend, and null is returned
     * otherwise.
     */
    fun getCurrentSelectRecommend(cacheBean: PaymentCacheBean): RecommendViewModel? {
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 10) != null) return ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 10).accessFunc(10, arrayOf(cacheBean), this) as RecommendViewModel?

        if (cacheBean.selectPayInfo != null && !CommonUtil.isListEmpty(cacheModel?.showRecommendList)) {
            val currentRecommend = DiscountUtils.getCurrentRecommend(cacheBean.selectPayInfo, cacheModel?.showRecommendList)
            if (currentRecommend != null) {
                return currentRecommend
            }
        }

        return null
    }

    /**
     * 去卡BINlist
     * @param hasBack 是否有返回按钮
     */
    fun go2BankCardPage(fragmentManager: FragmentManager, cacheBean: PaymentCacheBean, cardItemListener: OnItemClickListener,
                        itemModel: IPayDiscountItemModel?, bankUrl: String, title: CharSequence?, hasBack: Boolean, cards: ArrayList<CreditCardViewItemModel>?) {
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 11) != null) {
            ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 11).accessFunc(11, arrayOf(fragmentManager, cacheBean, cardItemListener, itemModel, bankUrl, title, hasBack, cards), this);
            return
        }

        // A null or empty list shows nothing and leaves the clicked item view unchanged.
        if (!CommonUtil.isListEmpty(cards)) {
            val cardFragment = PayCardDiscountHalfFragment.newInstance(title, hasBack, cards)
            cardFragment.apply {
                setBankUrl(bankUrl)
                setOnItemClickListener(cardItemListener)
                // A rule click inside the sheet logs the detail event and opens the rule page over
                // the sheet, with no item view and no use action.
                setDiscountRuleClickListener(CtripDialogHandleEvent {
                    if (ASMUtils.getInterface("6a673fead8258bfde9b2b3381490abbe", 1) != null) {
                        ASMUtils.getInterface("6a673fead8258bfde9b2b3381490abbe", 1).accessFunc(1, arrayOf(), this);
                        return@CtripDialogHandleEvent
                    }

                    payLogCode("c_pay_campaign_detail", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.mBuzTypeEnum.toString())
                    go2RulePage(cardFragment, cacheBean, null, itemModel, null, false)
                })
                setOnCloseListener(object : OnCloseListener {
                    override fun onClose(): Boolean {
                        if (ASMUtils.getInterface("1a338aeb1506166aa6154f1ecad0dde2", 1) != null) {
                            return ASMUtils.getInterface("1a338aeb1506166aa6154f1ecad0dde2", 1).accessFunc(1, arrayOf(), this) as Boolean
                        }
                        // Closing the sheet unchecks the item view that go2BankCardPage checked
                        // before showing it, then logs the cancel.
                        setClickedItemViewChecked(false)
                        payLogCode("c_pay_show_campaign_cancel", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.mBuzTypeEnum.toString())
                        return true
                    }

                })
            }
            // Checked just before the sheet is shown; the close listener above undoes it.
            setClickedItemViewChecked(true)
            go2HalfFragment(fragmentManager, cardFragment)
            payLogPage("pay_show_campaign", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.mBuzTypeEnum.toString())
        }
    }

    fun setClickedItemViewChecked(checked: Boolean) {
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 12) != null) {
            ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 12).accessFunc(12, arrayOf(checked), this);
            return
        }

        // Has no effect when the last click was not on a PayTypeDiscountItemView.
        mCheckedItemView?.isChecked = checked
    }

    /**
     * 生成顶部优惠View
     * @param size 优惠数量
     * @param showViewModelList 优惠Adapter列表
     * @param bottomView 底部测试优惠
     */
    fun getTopDiscountView(fragment: CtripServiceFragment?, size: Int? = 0, cacheBean: PaymentCacheBean?
                           , showViewModelList: List<PayDiscountItemModelAdapter>?
                           , bottomView: View?, ruleClickListener: IDiscountRuleClickListener?, isOneUnUse: Boolean = false): TopDiscountView? {
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 13) != null) return ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 13).accessFunc(13, arrayOf(fragment, size, cacheBean, showViewModelList, bottomView, ruleClickListener, isOneUnUse), this) as TopDiscountView?

        if (CommonUtil.isListEmpty(showViewModelList) || fragment == null || cacheBean == null) return null

        // The amount comes from the take-spend balance. The first argument is true when the
        // take-spend model cannot be activated.
        val takeSpendCanUsePrice = DiscountUtils.getTakeSpendCanUsePrice(!cacheBean.takeSpendViewModel.canActivate, cacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue)
        // Items whose brandId is "LoanPay" are updated in place with the overdraft text and the
        // temporary raise flag before the view is built.
        showViewModelList!!.forEach {
            if ("LoanPay" == it.brandId) {
                it.temporaryRaiseTip = cacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel?.overDraftText
                it.isNeedTemporayRaise = PayTakeSendUtil.isTakeSpendCanTemporyRaise(cacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel)
            }
        }
        // Item clicks go through onTopDiscountItemClick, with isOneUnUse passed as skipGoCardBin.
        val topDiscountView = TopDiscountView(fragment, showViewModelList, onTopDiscountItemClick(cacheBean, isOneUnUse)
                , object : IDiscountRuleClickListener {
            override fun onClick(view: View?, itemModel: IPayDiscountItemModel?) {
                if (ASMUtils.getInterface("b9950d27aeeb6c08d34cbc1d3f78372d", 1) != null) {
                    ASMUtils.getInterface("b9950d27aeeb6c08d34cbc1d3f78372d", 1).accessFunc(1, arrayOf(view, itemModel), this);
                    return
                }

                // Rule clicks log by item type, notify the caller's listener, and then open the
                // rule page as home. Its use button reaches the top-discount listener with logging
                // off.
                payLogCode(if (itemModel is DiscountSupportBrand) "c_pay_main_campaign_detail" else "c_pay_main_recommend_detail",
                        cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.mBuzTypeEnum.toString())
                ruleClickListener?.onClick(view, itemModel)
                go2RulePage(fragment, cacheBean, view, itemModel,
                        onDiscountItemClick(cacheBean, true, needLog = false), true)

            }
        }, takeSpendCanUsePrice)
        // The bottom view is added only when given, and its click opens the full list page.
        if (bottomView != null) {
            topDiscountView.addBottomView(bottomView)
        }
        bottomView?.setOnClickListener {
            if (ASMUtils.getInterface("0f5b03f70f02f35776136f27f11f740b", 1) != null) {
                ASMUtils.getInterface("0f5b03f70f02f35776136f27f11f740b", 1).accessFunc(1, arrayOf(it), this);
                return@setOnClickListener
            }
            payLogCode("c_pay_campaign_others", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.mBuzTypeEnum.toString())
            // The list is requested as for a new user when the selected pay type is 0. size uses
            // its default of 0 unless the caller passes null.
            go2DiscountListPage(fragment, cacheBean, size!!, cacheBean.stillNeedToPay.priceValue, cacheBean.selectPayInfo.selectPayType == 0)
        }
        return topDiscountView
    }


    /**
     * 顶部优惠 - 点击listener
     * @param skipGoCardBin 除立减直减外的类型，顶部优惠点击跳出收银台的处理不在收银台逻辑，不取跳转BINList
     */
    fun onTopDiscountItemClick(cacheBean: PaymentCacheBean?, skipGoCardBin: Boolean = false): OnDiscountItemClickListener {
        if (ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 14) != null) return ASMUtils.getInterface("1e0fa0541bf534885489f1857b0867ee", 14).accessFunc(14, arrayOf(cacheBean, skipGoCardBin), this) as OnDiscountItemClickListener
        return object : OnDiscountItemClickListener {
            override fun onClick(fragment: CtripServiceFragment?, view: View?, itemModel: IPayDiscountItemModel?) {
                if (ASMUtils.getInterface("cf103c225c29908fe2ac6d545b94d27d", 1) != null) {
                    ASMUtils.getInterface("cf103c225c29908fe2ac6d545b94d27d", 1).accessFunc(1, arrayOf(fragment, view, itemModel), this);
                    return
                }
                // Builds a new inner listener on each click, with isTopDiscount true and needLog
                // left on, and forwards the click to it.
                onDiscountItemClick(cacheBean, true, skipGoCardBin).onClick(fragment, view, itemModel)
            }
        }
    }
}
