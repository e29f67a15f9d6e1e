/*
 * Turns an order-submit model and a payment cache bean into one of two payment-submit requests,
 * then writes the server's answer back into those same two objects. A caller may first pass a
 * context, a page business type and a use type through set310RequestDiffValues.
 * makeSubmitPayRequest then builds the unified request when the cache bean's isUnifiedParams is
 * set, and the older request otherwise. Both request makers share the private builders below, one
 * per payment part. After the call, handlePaymentSubmitSucceed or handlePaymentSubmitFailure
 * update codes, order IDs, discounts and verification state on the shared objects.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.content.Context
import android.text.TextUtils
import android.util.Pair

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.bus.Bus
import ctrip.android.location.CTLocationUtil
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.travelticket.TravelTicketTypeEnum
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.verify.fingeridentify.isDeviceSupportFinger
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.business.viewmodel.PayResult
import ctrip.android.pay.foundation.server.enumModel.BasicBusinessTypeEnum
import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum
import ctrip.android.pay.foundation.server.model.AddCardInformationModel
import ctrip.android.pay.foundation.server.model.BasicCoordinateModel
import ctrip.android.pay.foundation.server.model.BillAddressInformationModel
import ctrip.android.pay.foundation.server.model.CashInformationModel
import ctrip.android.pay.foundation.server.model.CheckCardInformationModel
import ctrip.android.pay.foundation.server.model.ClientInfoModel
import ctrip.android.pay.foundation.server.model.CreditDeductionCommitInfoModel
import ctrip.android.pay.foundation.server.model.DCCInfoEntityModel
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWaySubInformationModel
import ctrip.android.pay.foundation.server.model.GuaranteeCommitInformationModel
import ctrip.android.pay.foundation.server.model.InsuranceInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.PayCreditCardInformationModel
import ctrip.android.pay.foundation.server.model.PayOrderInformationModel
import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel
import ctrip.android.pay.foundation.server.model.PayTicketInformationModel
import ctrip.android.pay.foundation.server.model.PayTravelTicketModel
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel
import ctrip.android.pay.foundation.server.model.WalletPayInformationModel
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchRequest
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse
import ctrip.android.pay.foundation.server.service.UnifiedPaymentSubmitSearchRequest
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.util.payLogTraceTimeCost
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.interpolator.unionpay.UnionPayWorker
import ctrip.android.pay.view.utils.filterCoupons
import ctrip.android.pay.view.utils.sortDiscountList
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.LogTraceUtil
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import ctrip.business.handle.PriceType
import ctrip.business.util.ListUtil
import ctrip.business.util.WeChatUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.CtripTime
import ctrip.foundation.util.StringUtil

import java.util.ArrayList

import kotlin.jvm.JvmStatic

/**
 * Both constructor arguments are nullable and every method checks them. A null model makes the
 * request makers return null and the builders return empty or default sub-models. The two response
 * handlers change both models in place, so the caller sees their results through the same
 * instances it passed in.
 */
class PaymentSubmitServiceOperator constructor(
    private val mOrderSubmitModel: OrderSubmitPaymentModel?,
    private val mCacheBean: PaymentCacheBean?) {

    /**
     * These three values stay null until set310RequestDiffValues is called, and only
     * make310SubmitPayRequest reads them. The context feeds the fingerprint-support check, the
     * page type chooses the request's operate type, and the use type is copied as is.
     */
    private var mContext: Context? = null
    private var mPageTypeBusiness: Int? = null
    private var mUseType: BasicUseTypeEnum? = null

    /**
     * These payment way IDs are compared ignoring case against a third-party paymentWayID in
     * buildStatistics. WechatScanCode and OGP_WechatScanCode are also compared in
     * buildThirdPayInfo. A changed value changes which last-pay match or goods tag the request
     * carries.
     */
    private val EB_MobileAlipay = "EB_MobileAlipay"
    private val OGP_Alipay = "OGP_Alipay"
    private val WechatScanCode = "WechatScanCode"
    private val OGP_WechatScanCode = "OGP_WechatScanCode"
    private val BaiduWallet = "BDPAY"
    private val QQWallet = "QQPAY"
    private val CCBMobile = "EB_CCB"
    private val SamsungPay = "SXPAY"
    private val QuickPass = "QuickPass"
    private  val MiPay = "MiPay"
    private  val HuaweiPay = "HuaweiPay"

    /**
     * Overwrites all three fields on every call, null included. Call it before
     * makeSubmitPayRequest, because the older request reads these values only while it is being
     * built. The unified request ignores them.
     */
    fun set310RequestDiffValues(context: Context?, typeBusiness: Int?, useType: BasicUseTypeEnum?){
        mContext = context
        mPageTypeBusiness = typeBusiness
        mUseType = useType
    }
    /**
     * A null cache bean falls through to make310SubmitPayRequest, which then returns null as well,
     * so the caller gets null either way.
     */
    fun makeSubmitPayRequest(): CtripBusinessBean? {
        return if (mCacheBean != null && mCacheBean.isUnifiedParams){
            make311SubmitPayRequest()
        }else{
            make310SubmitPayRequest()
        }
    }
    /**
     * Builds the unified request. Unlike the older request it sends no operate type, order
     * information, insurance list, attach, stream-control flag or account-balance model, and it
     * adds a client info model built from the cache bean's stage count.
     */
    private fun make311SubmitPayRequest(): CtripBusinessBean? {
        // Returns null instead of a partial request when either model is missing.
        if (mCacheBean == null || mOrderSubmitModel == null) return null
        var request = UnifiedPaymentSubmitSearchRequest()
        // The let only scopes the assignments. Its parameter shadows the outer request, so both
        // names refer to the same object that is returned below.
        request.let { request ->
            // 外层集
            request.oPAdapterBitMap = mOrderSubmitModel.opAdapterBitMap
            request.userInfoSaveFlag = mCacheBean.userInfoSaveFlag
            request.payToken = mCacheBean.orderInfoModel?.payOrderCommModel?.payToken
            request.requestId = mCacheBean.requestID
            request.foreignCardCharge = mCacheBean.foreignCardCharge
            request.seqID = mCacheBean.seqId
            // Falls back to 0L when the order model carries no order information, so the request
            // never holds a null order ID.
            request.orderId = mOrderSubmitModel.orderInfoModel?.orderID ?: 0L
            // Derived from the order submit model alone, the same way as in the older request.
            request.payEType =
                PayUtil.buildPayETypeWithinOrderPaymentModel(mOrderSubmitModel)
            // 礼品卡
            request.travelTicketInfoModel = buildTicketInformationModel()

            // 信用卡模型
            val creditModelPair = buildCreditCardInformationModel()
            // The builder returns (card model, (isForeignCardPay, isNeedPayVerify)), so
            // second.second is the password flag and second.first is the foreign-card flag.
            val isNeedPayVerify = creditModelPair.second.second
            val isForeignCardPay = creditModelPair.second.first

            // 外卡费用对象
            if (isForeignCardPay) {
                // Only the price value is copied into the request's own foreignCardFee object. The
                // object itself is not replaced, and the request's default fee is kept when the
                // card is not foreign.
                request.foreignCardFee.priceValue = mOrderSubmitModel.foreignCardFee.priceValue
            }
            // 需要密码验证时上送支付密码
            if (isNeedPayVerify) {
                // The password is copied only when the card builder decided a password is needed
                // and fingerprint pay is off. Otherwise the request's password stays at its
                // default.
                request.passPortModel.password = mCacheBean.payUserVerifyInfoModel.payUserVerifyModel
                    .passportInformationModel.password
            }
            request.creditCardInfoModel = creditModelPair.first
            // The face token is sent whether or not a password is sent. The failure handlers clear
            // it, so a retry after a failed submit sends an empty token.
            request.passPortModel.faceRegToken = mCacheBean.faceToken
            request.forStatistics = buildStatistics()
            request.thirdPartyInfoModel = buildThirdPayInfo()
            // 分期
            request.fncExPayWayInfoList = buildFncExPayWayInfoList()
            // 现金
            request.cashInfoList = buildCashInfoList()
            // 担保
            request.guaranteeInfoList = buildGuaranteeInfoList()
            // An empty string is sent when no risk-control entry qualifies. See
            // buildRiskVerificationCode for which entry wins.
            request.riskVerifyCode = buildRiskVerificationCode()
            // 钱包数据
            request.walletPayInfoList = buildWalletInfo()
            // 指纹使用信息模型
            request.touchPayInfoModel = buildTouchPayInfo(isNeedPayVerify)
            request.creditDeductionInfoModel = buildCreditDeductionCommitInfo()
            request.coordinateItemList = buildLocationInfo()
            // The cache bean's stage count is forwarded to the companion builder. Its default of
            // -1 applies only to callers that omit the argument.
            request.clientInfoModel = buildClientInfo(mCacheBean.stageCount)
            // 支付券
            if (mOrderSubmitModel.discount != null) {
                // The discount is evaluated only when one is selected. Otherwise the request keeps
                // its default discount model.
                request.sDiscountInfoModel = PaymentUtil.evaluateDiscount(mOrderSubmitModel.discount)
            }
            // The bitmap is sent as its decimal string form, for example 12 becomes "12".
            request.oPBitMap = mCacheBean.opBitmap.toString()
        }

        return request
    }

    /**
     * Builds the older request. It fills many top-level fields directly from the cache bean, then
     * attaches the same sub-models as the unified request plus order information, insurance,
     * attach, a stream-control flag and account balance.
     */
    private fun make310SubmitPayRequest(): CtripBusinessBean? {
        if (mCacheBean == null || mOrderSubmitModel == null) {
            return null
        }

        val request = PaymentSubmitSearchRequest()
        // The real service code is set explicitly on this request type only. The unified request
        // sets none here.
        request.setRealServiceCode("31000303")
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2 // 客户端
        request.businessEType = mOrderSubmitModel.businessTypeEnum
        // Null when set310RequestDiffValues was never called or was given null.
        request.useEType = mUseType
        // Always 0 here. Nothing in this method reads the WeChat mark that buildClientInfo uses
        // for its own userSourceType.
        request.userSourceType = 0
        request.subPayType = mCacheBean.subPayType
        request.subUseEType = mCacheBean.subUseEType
        request.oPAdapterBitMap = mOrderSubmitModel.opAdapterBitMap
        request.userInfoSaveFlag = mCacheBean.userInfoSaveFlag
        request.payToken = mCacheBean.orderInfoModel?.payOrderCommModel?.payToken
        request.requestID = mCacheBean.requestID
        request.activityKey = mCacheBean.activityKey
        request.lastPayForTime = mCacheBean.lastPayForTime
        request.maxActivityCount = mCacheBean.maxActivityCount
        request.payRestrictModel = mCacheBean.payRestrictModel
        request.foreignCardCharge = mCacheBean.foreignCardCharge
        request.orderLatestAvailableTime = mCacheBean.availableTime
        request.seqID = mCacheBean.seqId

        // 订单信息
        if (mPageTypeBusiness != null && mPageTypeBusiness == 1) {
            // Page type 1 gives Add and 2 gives Update. Any other value, including null, also
            // gives Add, so for example 3 or an unset page type is treated as Add.
            request.operateType = BasicOperateTypeEnum.Add
        } else if (mPageTypeBusiness != null && mPageTypeBusiness == 2) {
            request.operateType = BasicOperateTypeEnum.Update
        } else {
            request.operateType = BasicOperateTypeEnum.Add
        }
        // The order information always comes back non-null, even when the order model has no order
        // information.
        request.orderInfoModel = buildOrderInfo()
        request.payEType =
            PayUtil.buildPayETypeWithinOrderPaymentModel(mOrderSubmitModel)

        // 礼品卡
        request.travelTicketInfoModel = buildTicketInformationModel()

        // 银行卡
        val creditModelPair = buildCreditCardInformationModel()
        // Same unpacking as in the unified request: second.second is the password flag and
        // second.first is the foreign-card flag.
        val isNeedPayVerify = creditModelPair.second.second
        val isForeignCardPay = creditModelPair.second.first

        // 外卡费用对象
        if (isForeignCardPay) {
            // Copies only the price value into the request's existing foreignCardFee, exactly as
            // the unified request does.
            request.foreignCardFee.priceValue = mOrderSubmitModel.foreignCardFee.priceValue
        }
        // 需要密码验证时上送支付密码
        if (isNeedPayVerify) {
            request.passPortModel.password = mCacheBean.payUserVerifyInfoModel.payUserVerifyModel
                .passportInformationModel.password
        }
        request.creditCardInfoModel = creditModelPair.first
        request.passPortModel.faceRegToken = mCacheBean.faceToken
        request.forStatistics = buildStatistics()
        request.thirdPartyInfoModel = buildThirdPayInfo()

        // 构建分期信息
        request.fncExPayWayInfoList = buildFncExPayWayInfoList()

        // 构建现金信息
        request.cashInfoList = buildCashInfoList()

        // 构建担保信息
        request.guaranteeInfoList = buildGuaranteeInfoList()

        // 构建风控验证码信息
        request.riskVerifyCode = buildRiskVerificationCode()

        // 钱包数据
        request.walletPayInfoList = buildWalletInfo()

        // 指纹使用信息模型
        request.touchPayInfoModel = buildTouchPayInfo(isNeedPayVerify)

        request.creditDeductionInfoModel = buildCreditDeductionCommitInfo()

        request.coordinateItemList = buildLocationInfo()

        // 上送的保险信息
        val insuranceInfoModelList = buildInsuranceInfo()
        // The parsed insurance list is appended to the request's own list rather than assigned. A
        // null result adds nothing.
        if (insuranceInfoModelList != null) {
            request.insuranceInfoList.addAll(insuranceInfoModelList)
        }

        // Attach is copied as is from the cache bean, null included.
        request.attach = mCacheBean.attach
        // The flag is set only when the device supports fingerprints and bit 0b100 of
        // opAdapterBitMap is set. For example, 22 (0b10110) and 0b100 gives 4, which passes; 18
        // (0b10010) gives 0, which does not.
        if (isDeviceSupportFinger(mContext) && mOrderSubmitModel.opAdapterBitMap and 0b100 == 0b100) {
            // 设备是否支持支持指纹支付 4
            request.streamControlBitmap = 1 //  流程控制标识
        }

        // 支付券
        if (mOrderSubmitModel.discount != null) {
            request.sDiscountInfoModel = PaymentUtil.evaluateDiscount(mOrderSubmitModel.discount)
        }
        // 账户余额信息
        if (mCacheBean.myAccountInfo != null) {
            // Account balance is copied only when present, so a null leaves the request's default
            // in place.
            request.myAccoutInfoModel = mCacheBean.myAccountInfo
        }
        // Same decimal string form of the cache bean's bitmap as in the unified request.
        request.oPBitMap = mCacheBean.opBitmap.toString()
        return request
    }

    /**
     * Always returns a new model. Currency, amount, IDs, description, external number and recall
     * type are filled only when the order model and its order information exist. The auto-apply
     * flag and notify URL come from the cache bean.
     */
    private fun buildOrderInfo(): PayOrderInformationModel? {
        val orderInfoModel = PayOrderInformationModel()
        if (mOrderSubmitModel != null && mOrderSubmitModel.orderInfoModel != null) {
            // Only the exact string "RMB" is rewritten to "CNY". Any other currency, for example
            // "USD" or "rmb", is passed through unchanged.
            if (mOrderSubmitModel.orderInfoModel.mainCurrency == "RMB") {
                orderInfoModel.currency = "CNY"
            } else {
                orderInfoModel.currency = mOrderSubmitModel.orderInfoModel.mainCurrency
            }
            orderInfoModel.orderAmount = mOrderSubmitModel.orderInfoModel.mainOrderAmount
            // orderID and orderIDExtend both carry the full Long order ID.
            orderInfoModel.orderID = mOrderSubmitModel.orderInfoModel.orderID
            // Both fields receive the same Long order ID, and nothing here narrows it.
            orderInfoModel.orderIDExtend =
                mOrderSubmitModel.orderInfoModel.orderID
            orderInfoModel.orderDesc = mOrderSubmitModel.orderInfoModel.orderDesc
            orderInfoModel.externalNo =
                mOrderSubmitModel.orderInfoModel.externalNOForGroup
            orderInfoModel.recallType =
                mOrderSubmitModel.orderInfoModel.recallTypeForPay
        }
        // This is false when the cache bean is null, so a missing cache never asks for an
        // automatic bill.
        orderInfoModel.autoApplyBill = mCacheBean != null && mCacheBean
                .isAutoApplyBill
        // Null when the cache bean is missing, otherwise the cache bean's notify URL as is.
        orderInfoModel.paymentNotify = if (mCacheBean != null) mCacheBean.paymentNotifyUrl else null
        return orderInfoModel
    }

    /**
     * Returns null unless gift money is in use and its used amount is above zero. Otherwise it
     * returns a model with the password, the amount copied into a new price object, the payment
     * way ID, and optionally the selected ticket list.
     */
    private fun buildTicketInformationModel(): PayTicketInformationModel? {
        var ticketInformationModel: PayTicketInformationModel?
        ticketInformationModel = null
        // A used amount of exactly 0 counts as not using gift money, even when isUseTravelMoney is
        // true.
        if (mOrderSubmitModel != null && mOrderSubmitModel.isUseTravelMoney
            && mOrderSubmitModel.travelMoneyOfUsed.priceValue > 0
        ) {
            ticketInformationModel = PayTicketInformationModel()
            ticketInformationModel.password = mOrderSubmitModel.travelMoneyOfPassword
            val ticketAmount = PriceType()
            ticketAmount.priceValue = mOrderSubmitModel.travelMoneyOfUsed.priceValue
            ticketInformationModel.ticketAmount = ticketAmount
            ticketInformationModel.paymentWayID = mOrderSubmitModel.travelMoneyOfPaymentWayID
            // The ticket list on the model is left unset, not empty, when the cache bean has no
            // tickets or an empty list.
            if (mCacheBean != null && mCacheBean.travelTicketList != null
                && !mCacheBean.travelTicketList.isEmpty()
            ) {
                val travelTicketList = ArrayList<PayTravelTicketModel>()
                for (model in mCacheBean.travelTicketList) {
                    if (model.mIsSelected && model.mTicketType != TravelTicketTypeEnum.W && model.mTicketType != TravelTicketTypeEnum.I) {
                        val payModel = PayTravelTicketModel()
                        payModel.ticketEType = model.mTicketType.changeToBasicEnum()
                        payModel.ticketID = model.mTicketID
                        payModel.amount = model.orderPayAmount
                        payModel.needFee = model.mOriginNeedFee
                        payModel.feeRate = model.mOriginFeeRate
                        payModel.feeAmount = model.serviceFeePrice
                        payModel.brandId = model.mPayWayViewModel.brandID
                        payModel.brandType = model.mPayWayViewModel.brandType
                        payModel.channelId = model.mPayWayViewModel.channelID
                        payModel.chargeMode = model.mPayWayViewModel.chargeMode
                        travelTicketList.add(payModel)
                    }
                }
                // The list may be empty when no ticket passes the filter, for example when only a
                // W ticket is selected.
                ticketInformationModel.travelTicketList = travelTicketList
            }
        }
        // Null when the gift-money condition above failed.
        return ticketInformationModel
    }

    /**
     * Returns (card model, (isForeignCardPay, isNeedPayVerify)). The card model is null unless a
     * card is in use and selected. Both flags default to false and are set only inside the card
     * branch.
     */
    private fun buildCreditCardInformationModel(): Pair<PayCreditCardInformationModel?, Pair<Boolean, Boolean>> {

        val paymModel: PayCreditCardInformationModel?
        val checkModel: CheckCardInformationModel?
        val updateModel: CheckCardInformationModel?
        var addModel: AddCardInformationModel?

        paymModel = null
        // These flags are the only way the request makers learn whether to send the foreign-card
        // fee and the password.
        var isForeignCardPay = false
        var isNeedPayVerify = false

        // When either model is null, the method falls through to the final return with a null
        // model and (false, false).
        if (mOrderSubmitModel != null && mCacheBean != null) {
            var creditCardInformationModel: PayCreditCardInformationModel? = null
            // Needs all of: isUseCreditCard, a card view page model, and a selected card.
            // Otherwise the model stays null and the same (null, (false, false)) result is
            // returned.
            if (mOrderSubmitModel.isUseCreditCard && mOrderSubmitModel.cardViewPageModel != null && mOrderSubmitModel.cardViewPageModel.selectCreditCard != null) {
                creditCardInformationModel = PayCreditCardInformationModel()
                creditCardInformationModel.paymentWayID =
                    mOrderSubmitModel.cardViewPageModel.selectCreditCard.paymentWayID

                // 提交数据给后端的时候需要对外卡费用对象进行赋值
                if (mOrderSubmitModel.cardViewPageModel.selectCreditCard.isHaveForeignCardCharge) {
                    // Besides setting the flag, a trace logs the fee the order model holds, so the
                    // log shows the value the request makers copy afterwards.
                    isForeignCardPay = true
                    PayLogTraceUtil.logTrace(
                        "o_pay_card_is_foreign",
                        Pair.create(
                            "foreignCardFee",
                            mOrderSubmitModel.foreignCardFee.priceValue.toString()
                        )
                    )
                }

                // 操作
                if (mOrderSubmitModel.cardViewPageModel?.isNewCard == true) {
                    // A new card always means Add, whatever operateEnum holds.
                    creditCardInformationModel.operateType = BasicOperateTypeEnum.Add
                } else {
                    // Mapping: ADD gives Add; UPDATE, UPDATEPHONE and REBIND_CARD give Update;
                    // CHECK gives Check. A null enum or any other value leaves operateType at the
                    // model's own default, which then decides the branch below.
                    val operateEnum = mOrderSubmitModel.cardViewPageModel.operateEnum
                    operateEnum?.let {
                        when (it) {
                            PayCardOperateEnum.ADD -> creditCardInformationModel.operateType =
                                BasicOperateTypeEnum.Add
                            PayCardOperateEnum.UPDATE, PayCardOperateEnum.UPDATEPHONE,
                            PayCardOperateEnum.REBIND_CARD -> creditCardInformationModel.operateType =
                                BasicOperateTypeEnum.Update
                            PayCardOperateEnum.CHECK -> creditCardInformationModel.operateType =
                                BasicOperateTypeEnum.Check
                            else -> {
                            }
                        }
                    }

                }

                // 绑定银行卡信息
                val selectCardModel =
                    mOrderSubmitModel.cardViewPageModel.selectCreditCard
                val expireDate = selectCardModel.expireDate
                // Exactly one of the add, check and update sub-models is filled for Add, Update,
                // Check, ReAdd and ReUpdate, and the other two are set to null. Any other operate
                // type sets all three to null.
                when (creditCardInformationModel.operateType) {
                    BasicOperateTypeEnum.Add -> {
                        addModel = AddCardInformationModel()
                        addModel.cardHolder = mOrderSubmitModel.cardViewPageModel.cardHolderName
                        addModel.cardNumber = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardNum
                        addModel.cardTypeID = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeId
                        addModel.cardTypeMain = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeMain

                        addModel.cVV2 = mOrderSubmitModel.cardViewPageModel.cvvNo
                        addModel.expireDate = expireDate
                        if (mOrderSubmitModel.cardViewPageModel.idCard != null) {
                            addModel.iDCardNumber =
                                mOrderSubmitModel.cardViewPageModel.idCard.iDCardNo
                            addModel.iDCardType =
                                mOrderSubmitModel.cardViewPageModel.idCard.iDCardType
                        }
                        addModel.isLast4Pay = mOrderSubmitModel.cardViewPageModel.saveAsUsedCard
                        addModel.cardTypeCategory = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeCategory
                        addModel.verifyCode = mOrderSubmitModel.cardViewPageModel.verifyNo
                        addModel.referenceID = mOrderSubmitModel.cardViewPageModel.selectCreditCard.referenceID
                        addModel.mobilephone = mOrderSubmitModel.cardViewPageModel.selectCreditCard.phoneNO

                        creditCardInformationModel.addCardInfoModel = addModel
                        creditCardInformationModel.checkCardInfoModel = null
                        creditCardInformationModel.updateCardInfoModel = null
                    }
                    BasicOperateTypeEnum.Update -> {
                        // Update and Check fill the same fields from the same sources. They differ
                        // only in which slot of the card model receives the result.
                        updateModel = CheckCardInformationModel()
                        updateModel.cardTypeID = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeId
                        updateModel.cardTypeMain = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeMain
                        updateModel.cVV2 = mOrderSubmitModel.cardViewPageModel.cvvNo
                        updateModel.expireDate = expireDate
                        updateModel.last4Code = ""
                        updateModel.cardNumFirstAndLast =
                            mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardNum
                        updateModel.cardTypeCategory = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeCategory
                        updateModel.verifyCode = mOrderSubmitModel.cardViewPageModel.verifyNo
                        updateModel.referenceID = mOrderSubmitModel.cardViewPageModel.selectCreditCard.referenceID
                        updateModel.mobilephone = mOrderSubmitModel.cardViewPageModel.selectCreditCard.phoneNO
                        updateModel.cardInfoId = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardInfoId
                        if (mOrderSubmitModel.cardViewPageModel.idCard != null) {
                            updateModel.iDCardNumber =
                                mOrderSubmitModel.cardViewPageModel.idCard.iDCardNo
                            updateModel.iDCardType =
                                mOrderSubmitModel.cardViewPageModel.idCard.iDCardType
                        }
                        updateModel.cardHolder = mOrderSubmitModel.cardViewPageModel.cardHolderName
                        updateModel.cardNoRefID =
                            mOrderSubmitModel.cardViewPageModel.selectCreditCard.mCardNoRefID

                        creditCardInformationModel.addCardInfoModel = null
                        creditCardInformationModel.checkCardInfoModel = null
                        creditCardInformationModel.updateCardInfoModel = updateModel
                    }
                    BasicOperateTypeEnum.Check -> {
                        // Same fields as the Update branch, but stored as the check sub-model.
                        checkModel = CheckCardInformationModel()
                        checkModel.cardTypeID = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeId
                        checkModel.cardTypeMain = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeMain
                        checkModel.cVV2 = mOrderSubmitModel.cardViewPageModel.cvvNo
                        checkModel.expireDate = expireDate
                        checkModel.last4Code = ""
                        checkModel.cardNumFirstAndLast =
                            mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardNum
                        checkModel.cardTypeCategory = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeCategory
                        checkModel.verifyCode = mOrderSubmitModel.cardViewPageModel.verifyNo
                        checkModel.referenceID = mOrderSubmitModel.cardViewPageModel.selectCreditCard.referenceID
                        checkModel.mobilephone = mOrderSubmitModel.cardViewPageModel.selectCreditCard.phoneNO
                        checkModel.cardInfoId = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardInfoId
                        if (mOrderSubmitModel.cardViewPageModel.idCard != null) {
                            checkModel.iDCardNumber =
                                mOrderSubmitModel.cardViewPageModel.idCard.iDCardNo
                            checkModel.iDCardType =
                                mOrderSubmitModel.cardViewPageModel.idCard.iDCardType
                        }
                        checkModel.cardHolder = mOrderSubmitModel.cardViewPageModel.cardHolderName
                        checkModel.cardNoRefID =
                            mOrderSubmitModel.cardViewPageModel.selectCreditCard.mCardNoRefID

                        creditCardInformationModel.addCardInfoModel = null
                        creditCardInformationModel.checkCardInfoModel = checkModel
                        creditCardInformationModel.updateCardInfoModel = null
                    }
                    // ReAdd builds the same add sub-model as Add, field for field.
                    BasicOperateTypeEnum.ReAdd -> {
                        addModel = AddCardInformationModel()
                        addModel.cardHolder = mOrderSubmitModel.cardViewPageModel.cardHolderName
                        addModel.cardNumber = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardNum
                        addModel.cardTypeID = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeId
                        addModel.cardTypeMain = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeMain

                        addModel.cVV2 = mOrderSubmitModel.cardViewPageModel.cvvNo
                        addModel.expireDate = expireDate
                        if (mOrderSubmitModel.cardViewPageModel.idCard != null) {
                            addModel.iDCardNumber =
                                mOrderSubmitModel.cardViewPageModel.idCard.iDCardNo
                            addModel.iDCardType =
                                mOrderSubmitModel.cardViewPageModel.idCard.iDCardType
                        }
                        addModel.isLast4Pay = mOrderSubmitModel.cardViewPageModel.saveAsUsedCard
                        addModel.cardTypeCategory = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeCategory
                        addModel.verifyCode = mOrderSubmitModel.cardViewPageModel.verifyNo
                        addModel.referenceID = mOrderSubmitModel.cardViewPageModel.selectCreditCard.referenceID
                        addModel.mobilephone = mOrderSubmitModel.cardViewPageModel.selectCreditCard.phoneNO

                        creditCardInformationModel.addCardInfoModel = addModel
                        creditCardInformationModel.checkCardInfoModel = null
                        creditCardInformationModel.updateCardInfoModel = null
                    }
                    // ReUpdate sets the full cardNumber rather than cardNumFirstAndLast, and it
                    // sends no last4Code, ID card or card holder.
                    BasicOperateTypeEnum.ReUpdate -> {
                        updateModel = CheckCardInformationModel()
                        updateModel.cardNumber = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardNum
                        updateModel.cardTypeID = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeId
                        updateModel.cardTypeMain = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeMain
                        updateModel.cVV2 = mOrderSubmitModel.cardViewPageModel.cvvNo
                        updateModel.expireDate = expireDate
                        updateModel.cardTypeCategory = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeCategory
                        updateModel.verifyCode = mOrderSubmitModel.cardViewPageModel.verifyNo
                        updateModel.referenceID = mOrderSubmitModel.cardViewPageModel.selectCreditCard.referenceID
                        updateModel.mobilephone = mOrderSubmitModel.cardViewPageModel.selectCreditCard.phoneNO
                        updateModel.cardInfoId = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardInfoId
                        updateModel.cardNoRefID =
                            mOrderSubmitModel.cardViewPageModel.selectCreditCard.mCardNoRefID

                        creditCardInformationModel.addCardInfoModel = null
                        creditCardInformationModel.checkCardInfoModel = null
                        creditCardInformationModel.updateCardInfoModel = updateModel
                    }
                    else -> {
                        // The three sub-models are all cleared for any operate type not listed
                        // above.
                        creditCardInformationModel.addCardInfoModel = null
                        creditCardInformationModel.checkCardInfoModel = null
                        creditCardInformationModel.updateCardInfoModel = null
                    }
                }

                // 信用卡支付金额计算:信用卡金额=订单金额-礼品卡金额-钱包金额-积分金额
                val cardTotalAmount = mOrderSubmitModel.orderInfoModel.mainOrderAmount.priceValue -
                        mOrderSubmitModel.travelMoneyOfUsed.priceValue - mOrderSubmitModel.walletMoneyOfUsed.priceValue -
                        mOrderSubmitModel.integralMoneyOfUsed.priceValue
                // The card pays what is left after the other deductions. For example, order 10000
                // minus gift 2000, wallet 1000 and points 500 leaves 6500. The points step further
                // down may reduce this again.
                val cardAmount = PriceType()
                cardAmount.priceValue = cardTotalAmount

                // Infix bit functions bind left to right, so currencySelect 1 computes (bitmap or
                // 0b10000) and 0b11100. For example, bitmap 5 (0b00101) becomes 21 (0b10101) and
                // then 20 (0b10100). Selection 2 keeps only bits 0b1100, and any other selection
                // keeps bits 0b11100.
                if (mCacheBean.paymentRateInfoModel.currencySelect == 1) {
                    creditCardInformationModel.cardStatusMap =
                        mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardStatusBitMap or
                                0b10000 and 0b11100
                } else if (mCacheBean.paymentRateInfoModel.currencySelect == 2) {
                    creditCardInformationModel.cardStatusMap =
                        mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardStatusBitMap and 0b1100
                } else {
                    creditCardInformationModel.cardStatusMap =
                        mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardStatusBitMap and 0b11100
                }

                // assignment bitmap
                if (PayUtil.needPassword(
                        mOrderSubmitModel.cardViewPageModel.selectCreditCard,
                        mOrderSubmitModel.cardViewPageModel.operateEnum
                    )
                ) {
                    // Every branch above leaves only bits 2 to 4, and each addition below adds a
                    // distinct higher bit at most once. So each + here acts as setting that bit
                    // with no carry. Dropping the masking above would change that.
                    creditCardInformationModel.cardStatusMap = creditCardInformationModel.cardStatusMap + 0b1000000000000000
                    // A password is requested from the user only when fingerprint pay is not in
                    // use. With fingerprint pay the bit is still set, but isNeedPayVerify stays
                    // false.
                    if (!mCacheBean.payUserVerifyInfoModel.payUserVerifyModel.isUseFingerPay) {
                        isNeedPayVerify = true
                    }
                }
                // These two bits are copied from the card's original bitmap, because the masking
                // above removed them.
                if (mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardStatusBitMap and 0b100000000000000000 == 0b100000000000000000) {
                    creditCardInformationModel.cardStatusMap = creditCardInformationModel.cardStatusMap + 0b100000000000000000
                }
                if (mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardStatusBitMap and 0b1000000000000000000 == 0b1000000000000000000) {
                    creditCardInformationModel.cardStatusMap = creditCardInformationModel.cardStatusMap + 0b1000000000000000000
                }
                // 支持银行卡确认费用
                if (mOrderSubmitModel.cardViewPageModel.selectCreditCard.isConfirmCharge) {
                    // 0x2000000 is bit 25, which lies above every bit set before, so adding it
                    // again acts as setting it.
                    creditCardInformationModel.cardStatusMap = creditCardInformationModel.cardStatusMap + 0x2000000
                }
                // DCC
                if (mOrderSubmitModel.cardViewPageModel.selectCreditCard.isSupportDCC) {
                    // DCC currency, rate and amount are attached only for cards that support DCC.
                    // Otherwise the model's default is left.
                    val dccInfoEntityModel = DCCInfoEntityModel()
                    dccInfoEntityModel.dCCCurrency = mOrderSubmitModel.cardViewPageModel.selectCreditCard.dccCurrency
                    dccInfoEntityModel.dCCExchange = mOrderSubmitModel.cardViewPageModel.selectCreditCard.dccExchange
                    dccInfoEntityModel.dCCAmount = mOrderSubmitModel.cardViewPageModel.selectCreditCard.dccAmount
                    creditCardInformationModel.dCCInfoModel = dccInfoEntityModel
                }
                // The amount object is stored here, and the points step below subtracts from this
                // same object.
                creditCardInformationModel.cardAmount = cardAmount
                creditCardInformationModel.paymentWayID =
                    mOrderSubmitModel.cardViewPageModel.selectCreditCard.paymentWayID
                // Brand, brand type and channel are copied only when the card has a pay-way view
                // model. The same check guards chargeMode further down.
                if (mOrderSubmitModel.cardViewPageModel.selectCreditCard.payWayViewModel != null) {
                    creditCardInformationModel.brandId =
                        mOrderSubmitModel.cardViewPageModel.selectCreditCard.payWayViewModel.brandID
                    creditCardInformationModel.brandType =
                        mOrderSubmitModel.cardViewPageModel.selectCreditCard.payWayViewModel.brandType
                    creditCardInformationModel.channelId =
                        mOrderSubmitModel.cardViewPageModel.selectCreditCard.payWayViewModel.channelID
                }
                creditCardInformationModel.bindId =
                    mOrderSubmitModel.cardViewPageModel.selectCreditCard.bindID
                val billAddressInformationModel =
                    BillAddressInformationModel()
                // The bill address model is always attached. Without a bill address it carries
                // only the bank country and bank.
                billAddressInformationModel.cardBankCountry = mOrderSubmitModel.cardViewPageModel.cardBankCountry
                billAddressInformationModel.cardBank = mOrderSubmitModel.cardViewPageModel.cardBank
                if (mOrderSubmitModel.cardViewPageModel.billAddress != null) {
                    billAddressInformationModel.contractPhoneNum =
                        mOrderSubmitModel.cardViewPageModel.billAddress.contractPhoneNum
                    billAddressInformationModel.postNo =
                        mOrderSubmitModel.cardViewPageModel.billAddress.postNo
                    billAddressInformationModel.email = mOrderSubmitModel.cardViewPageModel.billAddress.email
                    billAddressInformationModel.country = mOrderSubmitModel.cardViewPageModel.billAddress.country
                    billAddressInformationModel.province = mOrderSubmitModel.cardViewPageModel.billAddress.province
                    billAddressInformationModel.city = mOrderSubmitModel.cardViewPageModel.billAddress.city
                    billAddressInformationModel.address = mOrderSubmitModel.cardViewPageModel.billAddress.address
                    billAddressInformationModel.cardHolder =
                        mOrderSubmitModel.cardViewPageModel.billAddress.cardHolder
                    // The ID card type is sent as its string form. This line assumes idCardModel
                    // is present whenever billAddress is.
                    billAddressInformationModel.idCardType =
                        mOrderSubmitModel.cardViewPageModel.billAddress.idCardModel.iDCardType.toString()
                    billAddressInformationModel.idCardNo =
                        mOrderSubmitModel.cardViewPageModel.billAddress.idCardModel.iDCardNo
                }
                // Always a new, non-null model, so the request never sends a missing bill address.
                creditCardInformationModel.newBillAddressModel = billAddressInformationModel
                if (mOrderSubmitModel.cardViewPageModel.selectCreditCard.payWayViewModel != null) {
                    creditCardInformationModel.chargeMode =
                        mOrderSubmitModel.cardViewPageModel.selectCreditCard.payWayViewModel.chargeMode
                }
                // 银行卡积分
                val pointInfoModel = mOrderSubmitModel.cardViewPageModel.selectCreditCard.pointInfo
                // Point details are copied only when points are used (amount above 0), the card
                // supports points, and point data exists. Otherwise the card model's default point
                // info is kept.
                if (mOrderSubmitModel.usedPointAmount > 0 && pointInfoModel.pointSupported && pointInfoModel.pointData != null) {
                    creditCardInformationModel.pointInfoModel.atLeastAmount =
                        pointInfoModel.pointData.atLeastAmount
                    creditCardInformationModel.pointInfoModel.atMostAmount =
                        pointInfoModel.pointData.atMostAmount
                    creditCardInformationModel.pointInfoModel.atMostPercent =
                        pointInfoModel.pointData.atMostPercent
                    creditCardInformationModel.pointInfoModel.pointCountAmount =
                        pointInfoModel.pointData.pointCountAmount
                    creditCardInformationModel.pointInfoModel.pointCountStep =
                        pointInfoModel.pointData.pointCountStep
                    creditCardInformationModel.pointInfoModel.pointRuleId =
                        pointInfoModel.pointData.pointRuleId
                    creditCardInformationModel.pointInfoModel.pointStatus =
                        pointInfoModel.pointStatus
                    // The point value is the display form of the used amount, not the raw price
                    // value.
                    creditCardInformationModel.pointInfoModel.pointValue =
                        PriceType(mOrderSubmitModel.usedPointAmount).priceValueForDisplay
                    // Status bit 0b100 means the points reduce the card amount. For example, a
                    // card amount of 6500 with 300 points used becomes 6200. Without that bit the
                    // amount stays 6500.
                    if (pointInfoModel.pointStatus and 0b100 == 0b100) {
                        creditCardInformationModel.cardAmount.priceValue =
                            creditCardInformationModel.cardAmount.priceValue -
                                    mOrderSubmitModel.usedPointAmount
                    }
                }
            }

            // Returned as soon as the model checks passed, even when no card was used, in which
            // case the model is null.
            return Pair.create(
                creditCardInformationModel,
                Pair.create(isForeignCardPay, isNeedPayVerify)
            )
        }
        // Reached only when the order model or cache bean is null.
        return Pair.create(
            paymModel,
            Pair.create(isForeignCardPay, isNeedPayVerify)
        )
    }

    /**
     * Builds a '|'-separated statistics string. The first part is a last-pay code: "3" with no
     * last-pay record, "1" when the current choice matches it, "2" otherwise. Gift-money
     * verification and WeChat codes may follow. For example, a matching card paid with a
     * fingerprint-verified gift card and a WeChat mark gives "1|5|7". With either model null the
     * result is "".
     */
    private fun buildStatistics(): String? {
        var s = ""
        if (mCacheBean != null && mOrderSubmitModel != null) {
            // "3" survives only when the cache bean has no last-pay record.
            var lastType = "3"
            var isUseByStatistics = false
            // Any record turns the code into "1" or "2", even for a pay type not listed in the
            // when, which leaves the match false and gives "2".
            if (mCacheBean.lastPayInfoModel != null) {
                // Each type matches only when the current order uses the same kind of payment.
                // Third-party types also need the current paymentWayID to equal the listed
                // constant, ignoring case.
                when (mCacheBean.lastPayInfoModel.selectPayType) {
                    // A card counts as matching only when both card info ID and main card type are
                    // equal to the last-used card's.
                    2 -> if (mCacheBean.lastPayInfoModel.selectCardModel != null && mOrderSubmitModel.cardViewPageModel != null && mOrderSubmitModel.cardViewPageModel.selectCreditCard != null) {
                        val lastCardInfoid = mCacheBean.lastPayInfoModel.selectCardModel.cardInfoId
                        val currentUseCardInfoId = mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardInfoId
                        val lastCardTypeMain = mCacheBean.lastPayInfoModel.selectCardModel.cardTypeMain
                        val currentUseCardTypeMain =
                            mOrderSubmitModel.cardViewPageModel.selectCreditCard.cardTypeMain
                        isUseByStatistics =
                            lastCardInfoid == currentUseCardInfoId && lastCardTypeMain == currentUseCardTypeMain
                    }
                    // Type 4 accepts either of two way IDs, like type 8 below. The later
                    // third-party types each accept exactly one.
                    4 -> if (mOrderSubmitModel.isUseThirdPay) {
                        val paymentWayID = mOrderSubmitModel.thirdPayInfo.paymentWayID
                        if (EB_MobileAlipay.equals(paymentWayID,
                                ignoreCase = true) || OGP_Alipay.equals(paymentWayID,
                                ignoreCase = true)
                        ) {
                            isUseByStatistics = true
                        }
                    }
                    8 -> if (mOrderSubmitModel.isUseThirdPay) {
                        val paymentWayID = mOrderSubmitModel.thirdPayInfo.paymentWayID
                        if (WechatScanCode.equals(paymentWayID,
                                ignoreCase = true) || OGP_WechatScanCode.equals(paymentWayID,
                                ignoreCase = true)
                        ) {
                            isUseByStatistics = true
                        }
                    }
                    // These three types compare plain usage flags, with no payment way ID check.
                    16 -> isUseByStatistics = mOrderSubmitModel.isUseCash
                    128 -> isUseByStatistics =
                        mOrderSubmitModel.isUseIntegralGuarantee
                    256 -> if (mOrderSubmitModel.isUseThirdPay) {
                        val paymentWayID = mOrderSubmitModel.thirdPayInfo.paymentWayID
                        isUseByStatistics = BaiduWallet.equals(paymentWayID, ignoreCase = true)
                    }
                    512 -> isUseByStatistics = mOrderSubmitModel.isUseTakeSpend
                    1024 -> if (mOrderSubmitModel.isUseThirdPay) {
                        val paymentWayID = mOrderSubmitModel.thirdPayInfo.paymentWayID
                        isUseByStatistics = QQWallet.equals(paymentWayID, ignoreCase = true)
                    }
                    2048 -> if (mOrderSubmitModel.isUseThirdPay) {
                        val paymentWayID = mOrderSubmitModel.thirdPayInfo.paymentWayID
                        isUseByStatistics = SamsungPay.equals(paymentWayID, ignoreCase = true)
                    }
                    8192 -> if (mOrderSubmitModel.isUseThirdPay) {
                        val paymentWayID = mOrderSubmitModel.thirdPayInfo.paymentWayID
                        isUseByStatistics = CCBMobile.equals(paymentWayID, ignoreCase = true)
                    }
                    32768 -> if (mOrderSubmitModel.isUseThirdPay) {
                        val paymentWayID = mOrderSubmitModel.thirdPayInfo.paymentWayID
                        isUseByStatistics = QuickPass.equals(paymentWayID, ignoreCase = true)
                    }
                    65536 -> if (mOrderSubmitModel.isUseThirdPay) {
                        val paymentWayID = mOrderSubmitModel.thirdPayInfo.paymentWayID
                        isUseByStatistics = MiPay.equals(paymentWayID, ignoreCase = true)
                    }
                    131072 -> if (mOrderSubmitModel.isUseThirdPay) {
                        val paymentWayID = mOrderSubmitModel.thirdPayInfo.paymentWayID
                        isUseByStatistics = HuaweiPay.equals(paymentWayID, ignoreCase = true)
                    }
                }
                // Only "1" or "2" is possible here, because a record exists.
                lastType = if (isUseByStatistics) {
                    "1"
                } else {
                    "2"
                }
            }
            // The last-pay code is the base that the gift and WeChat parts are appended to.
            s = lastType
            // Gift money above zero, excluding service fee, replaces the string with the code plus
            // "|5" (fingerprint used), "|4" (fingerprint opened but not used for the gift card) or
            // "|6" (fingerprint not opened). With no gift money nothing is added.
            if (mCacheBean.travelMoneyOfUsedWithoutServiceFee > 0) {
                if (mCacheBean.payUserVerifyInfoModel.payAccountInfoModel.hasOpenFingerPay) {
                    if (mCacheBean.payUserVerifyInfoModel.giftCardUserVerifyModel.isUseFingerPay) {
                        s = "$lastType|5"
                    } else {
                        s = "$lastType|4"
                    }
                } else {
                    s = "$lastType|6"
                }
            }
            // "|7" is appended last, whatever came before, for example "2" becomes "2|7".
            if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)) {
                s = s + "|7"
            }
        }
        return s
    }

    /**
     * Returns null when either model is missing or third-party pay is not in use. Otherwise it
     * returns a model whose amount is the order remainder and whose way, brand, channel and charge
     * details come from the cache bean's selected third-party view model.
     */
    private fun buildThirdPayInfo(): PayThirdPartyInformationModel? {
        var thirdPayInfo: PayThirdPartyInformationModel? = null
        if (mCacheBean != null && mOrderSubmitModel != null) {
            if (mOrderSubmitModel.isUseThirdPay) {
                thirdPayInfo = PayThirdPartyInformationModel()
                // The third type ID is always sent as 0.
                thirdPayInfo.thirdTypeID = 0
                val amount = PriceType()
                // Same remainder as the card amount: order minus gift, wallet and points. For
                // example, 10000 - 2000 - 1000 - 500 gives 6500.
                amount.priceValue =
                    mOrderSubmitModel.orderInfoModel.mainOrderAmount.priceValue -
                            mOrderSubmitModel.travelMoneyOfUsed.priceValue -
                            mOrderSubmitModel.walletMoneyOfUsed.priceValue -
                            mOrderSubmitModel.integralMoneyOfUsed.priceValue
                thirdPayInfo.thirdAmount.priceValue = amount.priceValue
                // The way ID comes from the cache bean's selection, while buildStatistics reads
                // the order model's thirdPayInfo. The two are not reconciled here.
                thirdPayInfo.paymentWayID =
                    mCacheBean.selectThirdPayViewModel.infoModel.paymentWayID
                thirdPayInfo.thirdSubTypeID = mCacheBean.selectThirdPayViewModel.thirdSubPayType
                thirdPayInfo.brandId = mCacheBean.selectThirdPayViewModel.infoModel.brandId
                thirdPayInfo.brandType =
                    mCacheBean.selectThirdPayViewModel.infoModel.brandType
                thirdPayInfo.channelId =
                    mCacheBean.selectThirdPayViewModel.infoModel.channelId
                thirdPayInfo.couponId = mCacheBean.couponID
                thirdPayInfo.chargeMode =
                    mCacheBean.selectThirdPayViewModel.infoModel.chargeMode
                // The goods tag is sent as the extend JSON only for the two WeChat scan-code way
                // IDs, ignoring case, and only when the tag is non-empty.
                if ((WechatScanCode.equals(thirdPayInfo.paymentWayID,
                        ignoreCase = true) || OGP_WechatScanCode.equals(thirdPayInfo.paymentWayID,
                        ignoreCase = true)) && !StringUtil.emptyOrNull(mCacheBean.goodstag)
                ) {
                    thirdPayInfo.extendJson = mCacheBean.goodstag
                }
            }
            // Null here means third-party pay is not in use.
            return thirdPayInfo
        }
        return null
    }

    /**
     * Always returns a list. It is empty unless instalment pay is in use, and then it holds one
     * entry built from the order model's instalment page model and selected stage.
     */
    private fun buildFncExPayWayInfoList(): ArrayList<FinanceExtendPayWaySubInformationModel> {
        val models = ArrayList<FinanceExtendPayWaySubInformationModel>()
        if (mOrderSubmitModel != null && mOrderSubmitModel.isUseTakeSpend) {
            val model = FinanceExtendPayWaySubInformationModel()
            // The same remainder formula as card, third-party and cash payment, so all of them
            // charge what gift, wallet and points leave.
            val payPriceValue =
                mOrderSubmitModel.orderInfoModel.mainOrderAmount.priceValue -
                        mOrderSubmitModel.travelMoneyOfUsed.priceValue -
                        mOrderSubmitModel.walletMoneyOfUsed.priceValue -
                        mOrderSubmitModel.integralMoneyOfUsed.priceValue
            val payPriceType = PriceType()
            payPriceType.priceValue = payPriceValue
            model.brandId =
                mOrderSubmitModel.takeSpendStageViewPageModel.brandId
            model.brandType =
                mOrderSubmitModel.takeSpendStageViewPageModel.brandType
            model.channelId =
                mOrderSubmitModel.takeSpendStageViewPageModel.channelId
            model.paymentWayID =
                mOrderSubmitModel.takeSpendStageViewPageModel.paymentWayID
            // The balance and stage fee are wrapped in new price objects built from their values,
            // so later changes to the request do not reach the page model's objects.
            model.canUsedBalance = PriceType(mOrderSubmitModel.takeSpendStageViewPageModel.canUsedBalance.priceValue)
            model.payCurrency =
                mOrderSubmitModel.takeSpendStageViewPageModel.payCurrency
            model.payAmount = payPriceType
            model.passWord = mOrderSubmitModel.takeSpendOfPassword
            model.stageKey =
                mOrderSubmitModel.takeSpendStageViewPageModel.selectStageInfoModel.stageKey
            model.stageCount =
                mOrderSubmitModel.takeSpendStageViewPageModel.selectStageInfoModel.stageCount
            model.stageRepaymentAmount =
                mOrderSubmitModel.takeSpendStageViewPageModel.selectStageInfoModel.stageRepaymentAmount
            model.stageFee = PriceType(mOrderSubmitModel.takeSpendStageViewPageModel.selectStageInfoModel.stageFee.priceValue)
            model.repaymentCurrency =
                mOrderSubmitModel.takeSpendStageViewPageModel.selectStageInfoModel.repaymentCurrency
            model.couponInfoList =
                mOrderSubmitModel.takeSpendStageViewPageModel.coupons
            model.chargeMode =
                mOrderSubmitModel.takeSpendStageViewPageModel.chargeMode
            // The verify code and sequence ID are null when the cache bean or its stage info is
            // missing. Nothing else in the entry depends on them.
            val verifyCode =
                if (mCacheBean == null || mCacheBean.stageInfoModel == null) null else mCacheBean.stageInfoModel.verifyCode
            model.verifyCode = verifyCode
            val seqID = if (mCacheBean == null || mCacheBean.stageInfoModel == null) null else mCacheBean.stageInfoModel.referenceID
            model.seqID = seqID
            models.add(model)
        }
        return models
    }

    private fun buildCashInfoList(): ArrayList<CashInformationModel> {
        val cashInfoList = ArrayList<CashInformationModel>()
        // Needs cash use and a cache bean. Otherwise the list is returned empty.
        if (mOrderSubmitModel != null && mOrderSubmitModel.isUseCash && mCacheBean != null) {
            val cashInfoModel = CashInformationModel()
            cashInfoModel.paymentWayID =
                mCacheBean.cashInfoModel.paymentWayID
            // The cash amount is the same remainder as the card amount.
            val priceValue =
                mOrderSubmitModel.orderInfoModel.mainOrderAmount.priceValue -
                        mOrderSubmitModel.travelMoneyOfUsed.priceValue -
                        mOrderSubmitModel.walletMoneyOfUsed.priceValue -
                        mOrderSubmitModel.integralMoneyOfUsed.priceValue
            val priceType = PriceType()
            priceType.priceValue = priceValue
            cashInfoModel.cashAmount = priceType
            cashInfoModel.receiveBranch = mCacheBean.cashOfReceiveBranch
            cashInfoModel.receiveSite = mCacheBean.cashOfReceiveSite
            cashInfoModel.brandId = mCacheBean.cashInfoModel.brandId
            cashInfoModel.brandType = mCacheBean.cashInfoModel.brandType
            cashInfoModel.channelId = mCacheBean.cashInfoModel.channelId
            cashInfoModel.chargeMode = mCacheBean.cashInfoModel.chargeMode
            cashInfoList.add(cashInfoModel)
        }
        return cashInfoList
    }

    /**
     * The list is empty unless integral guarantee is used and the cache bean exists. Otherwise it
     * holds one entry.
     */
    private fun buildGuaranteeInfoList(): ArrayList<GuaranteeCommitInformationModel> {
        val guaranteeInfoList = ArrayList<GuaranteeCommitInformationModel>()
        if (mOrderSubmitModel != null && mOrderSubmitModel.isUseIntegralGuarantee && mCacheBean != null) {
            val guaranteeCheckInfoModel =
                GuaranteeCommitInformationModel()
            // With no guarantee info model, the way ID is null and brand, channel and charge mode
            // stay unset, but the entry is still added.
            guaranteeCheckInfoModel.paymentWayID =
                if (mCacheBean.guaranteeInfoModel == null) null else mCacheBean.guaranteeInfoModel.paymentWayID
            if (mCacheBean.guaranteeInfoModel != null) {
                guaranteeCheckInfoModel.brandId = mCacheBean.guaranteeInfoModel.brandId
                guaranteeCheckInfoModel.brandType = mCacheBean.guaranteeInfoModel.brandType
                guaranteeCheckInfoModel.channelId = mCacheBean.guaranteeInfoModel.channelId
                guaranteeCheckInfoModel.chargeMode = mCacheBean.guaranteeInfoModel.chargeMode
            }
            // The cache bean's guarantee amount is multiplied by 100 before wrapping, for example
            // 50 becomes 5000.
            guaranteeCheckInfoModel.amount = PriceType(mCacheBean.integralGuaranteeAmount * 100)
            guaranteeInfoList.add(guaranteeCheckInfoModel)
        }
        return guaranteeInfoList
    }

    /**
     * Returns the input code of the first risk entry, in map iteration order, that passed risk
     * control and has a non-empty input. For a credit entry that names a bank card, the code is
     * used only when that card is the currently selected card.
     */
    private fun buildRiskVerificationCode(): String? {
        var riskVerificationCode = ""
        // A null or empty map returns "".
        if (mCacheBean != null && mCacheBean.riskCtrlInfo != null && mCacheBean.riskCtrlInfo.riskTypeInfoMap != null && mCacheBean.riskCtrlInfo.riskTypeInfoMap.size > 0) {
            for ((key, _) in mCacheBean.riskCtrlInfo.riskTypeInfoMap) {
                val riskSubtypeInfo = mCacheBean.riskCtrlInfo.riskTypeInfoMap[key]
                if (riskSubtypeInfo != null && riskSubtypeInfo.riskCtrlPassed && !StringUtil.isEmpty(
                        riskSubtypeInfo.verifyCodeFromInput)
                ) {
                    // Enum keys are compared by identity. A credit entry whose card differs from
                    // the selected one leaves the code empty and still ends the loop, so later
                    // entries are never consulted.
                    if (key === BasicPayTypeEnum.Credit && riskSubtypeInfo.selectBankCard != null) {
                        var selectedCreditCard: CreditCardViewItemModel? = null
                        if (mOrderSubmitModel != null && mOrderSubmitModel.cardViewPageModel != null) {
                            selectedCreditCard = mOrderSubmitModel.cardViewPageModel.selectCreditCard
                        }
                        if (PaymentDBUtil.is2CardTheSameCard(selectedCreditCard,
                                riskSubtypeInfo.selectBankCard)
                        ) {
                            riskVerificationCode = riskSubtypeInfo.verifyCodeFromInput
                            break
                        }
                    }
                    // A credit entry without a selected bank card falls through both checks, so
                    // the code stays "" and the loop ends.
                    if (key !== BasicPayTypeEnum.Credit) {
                        riskVerificationCode = riskSubtypeInfo.verifyCodeFromInput
                    }
                    // 只处理第一个通过风控的验证信息
                    break
                }
            }
        }
        // "" means no code is sent.
        return riskVerificationCode
    }

    /**
     * This always returns a one-element list, even when the wallet is not used. Brand, channel and
     * amount come from the first wallet ("W") ticket that is available and selected; without one
     * they stay unset and the amount is 0.
     */
    private fun buildWalletInfo(): ArrayList<WalletPayInformationModel> {
        val walletInfoList = ArrayList<WalletPayInformationModel>()
        val walletInfo = WalletPayInformationModel()
        // The way ID is filled from the cache bean even when no wallet ticket is selected.
        walletInfo.paymentWayID =
            if (mCacheBean == null) null else mCacheBean.walletMoneyOfPaymentWayID
        var price = 0L
        if (mCacheBean != null && mCacheBean.travelTicketList != null) {
            for (paymentModel in mCacheBean.travelTicketList) {
                // Unlike the gift ticket filter, a wallet ticket must also be available, and the
                // loop stops at the first match.
                if (paymentModel.mTicketType === TravelTicketTypeEnum.W && paymentModel.mIsAvailable && paymentModel.mIsSelected) {
                    walletInfo.brandId = paymentModel.mPayWayViewModel.brandID
                    walletInfo.brandType = paymentModel.mPayWayViewModel.brandType
                    walletInfo.channelId = paymentModel.mPayWayViewModel.channelID
                    walletInfo.chargeMode = paymentModel.mPayWayViewModel.chargeMode
                    price = paymentModel.usePaymentPrice.priceValue
                    break
                }
            }
        }
        // The amount is the ticket's usePaymentPrice, or 0 when no ticket matched.
        walletInfo.amount = PriceType(price)
        // The same gift-money password is used for tickets, wallet and credit deduction.
        walletInfo.password =
            mOrderSubmitModel?.travelMoneyOfPassword
        walletInfoList.add(walletInfo)
        return walletInfoList
    }

    /**
     * Returns a fingerprint model only when bit 0x10 of opAdapterBitMap is set. The order of
     * preference is: password-pay fingerprint with a non-empty token, then gift-card fingerprint,
     * then instalment fingerprint. Each match returns a clone rather than the cached model itself.
     */
    private fun buildTouchPayInfo(isPasswordPay: Boolean): TouchPayInfoModel {
        if (mCacheBean != null && mOrderSubmitModel != null) {
            // 设备是否开启指纹 16
            if (mOrderSubmitModel.opAdapterBitMap and 0x10 == 0x10) {
                // The first branch needs the caller's password flag, the fingerprint flag and a
                // non-empty token, all together.
                return if (isPasswordPay && mCacheBean.payUserVerifyInfoModel.payUserVerifyModel.isUseFingerPay
                    && !TextUtils.isEmpty(mCacheBean.payUserVerifyInfoModel
                        .payUserVerifyModel.passportInformationModel.touchPayInfoModel.token)
                ) {
                    mCacheBean.payUserVerifyInfoModel.payUserVerifyModel
                        .passportInformationModel.touchPayInfoModel.clone()
                } else if (mCacheBean.payUserVerifyInfoModel.giftCardUserVerifyModel
                        .isUseFingerPay
                ) {
                    mCacheBean.payUserVerifyInfoModel.giftCardUserVerifyModel
                        .passportInformationModel.touchPayInfoModel.clone()
                } else if (mCacheBean.payUserVerifyInfoModel.payTakeSpendInfoModel
                        .isTakeSpendUseFingerPay
                ) {
                    mCacheBean.payUserVerifyInfoModel
                        .payTakeSpendInfoModel.takeSpendTouchPayInfoModel.clone()
                } else {
                    // An empty model when the bit is set but no fingerprint use matched.
                    TouchPayInfoModel()
                }
            }
        }
        // An empty model also when either model is null or bit 0x10 is clear, so callers never
        // receive null.
        return TouchPayInfoModel()
    }

    /**
     * Always returns a model. It is filled from the cache bean's deduction info only when integral
     * deduction is used.
     */
    private fun buildCreditDeductionCommitInfo(): CreditDeductionCommitInfoModel {
        val creditDeductionCommitInfoModel = CreditDeductionCommitInfoModel()
        if (mOrderSubmitModel != null && mOrderSubmitModel.isUseIntegral && mCacheBean != null) {
            creditDeductionCommitInfoModel.creditDefuctionBrandId =
                mCacheBean.deductionInfomationModel.brandID
            creditDeductionCommitInfoModel.creditDefuctionChannelId =
                mCacheBean.deductionInfomationModel.channelID
            creditDeductionCommitInfoModel.creditDefuctionPaymentWayID =
                mCacheBean.deductionInfomationModel.paymentWayID
            creditDeductionCommitInfoModel.creditDefuctionAmout =
                mCacheBean.deductionInfomationModel.creditDefuctionAmout
            creditDeductionCommitInfoModel.chargeMode = mCacheBean.deductionInfomationModel.chargeMode
            // Only the price value is copied into the model's existing pay amount object, which is
            // kept.
            creditDeductionCommitInfoModel.creditDefuctionPayAmout.priceValue = mCacheBean.deductionInfomationModel
                .creditDefuctionPayAmout.priceValue
            // Uses the gift-money password, the same one sent for tickets and wallet.
            creditDeductionCommitInfoModel.passWord = mOrderSubmitModel.travelMoneyOfPassword
        }
        return creditDeductionCommitInfoModel
    }

    /**
     * Always returns a one-element list. Latitude and longitude are set only when a cached
     * coordinate exists; no new location is requested.
     */
    private fun buildLocationInfo(): ArrayList<BasicCoordinateModel> {
        val basicCoordinateModel = BasicCoordinateModel()
        val coordinate = CTLocationUtil.getCachedCoordinate()
        if (coordinate != null) {
            basicCoordinateModel.latitude = coordinate.latitude.toString() + ""
            basicCoordinateModel.longitude = coordinate.longitude.toString() + ""
        }
        // With no cached coordinate, the single entry keeps its default coordinates.
        return arrayListOf(basicCoordinateModel)
    }

    /**
     * Null only when the cache bean is missing. Otherwise it logs the cache bean's insurance data
     * and returns what the parser makes of it.
     */
    private fun buildInsuranceInfo(): ArrayList<InsuranceInformationModel>? {
        if (mCacheBean != null) {
            // The order ID part is the text "null" when no order information exists. An empty
            // insurance list is logged as "insuranceNull".
            payLogTrace(
                "o_pay_303_insurance_bu", "" + if (mOrderSubmitModel != null && mOrderSubmitModel.orderInfoModel != null) mOrderSubmitModel.orderInfoModel.orderID else null, "" + mCacheBean.requestID,
                "" + mCacheBean.mBuzTypeEnum, if (CommonUtil.isListEmpty(
                    mCacheBean.insuranceInfos)
            ) "insuranceNull" else mCacheBean.insuranceInfos.toString(), "")

            // Any null the parser returns is passed back to the caller, who then appends nothing.
            return PayBusinessUtil.parseInsuranceInfo(mCacheBean.insuranceInfos)
        }
        return null
    }

    /**
     * 呼单成功
     *
     * @param response
     */
    fun handlePaymentSubmitSucceed(response: PaymentSubmitSearchResponse, startTime: Long) {
        // With either model missing, nothing is logged or changed.
        if (mCacheBean == null || mOrderSubmitModel == null) {
            return
        }
        // The elapsed time is measured from startTime, which the caller must take before sending
        // the request.
        payLogTraceTimeCost("o_pay_timecost_303", "" + mOrderSubmitModel.orderInfoModel.orderID,
            "" + mCacheBean.requestID,
            "" + mCacheBean.mBuzTypeEnum,
            (System.currentTimeMillis() - startTime).toString() + "")

        // The sequence ID is cleared first, and only results 16 and 17 restore it from the
        // response further down.
        mCacheBean.seqId = ""
        // The raw result code is stored before either branch runs, so both branches leave it in
        // the cache bean.
        mCacheBean.errorCode = response.result // 错误码赋默认值
        var errorAction = ""
        // Results 0 and 12 are both handled as accepted; any other code takes the failure branch.
        if (response.result == 0 || response.result == 12) {
            mCacheBean.identityVerify = response.identityVerify // 是否需要人脸支付标识
            mCacheBean.weChatMiniProgramUrl = response.nativeWechatUrl //微信小程序url
            if (response.result == 12) {
                // Result 12 is the only case that makes errorAction non-empty.
                errorAction = response.result.toString() + ""
            }
            // The third-party request model is rebuilt only when the response has third-party info
            // and the order uses third-party pay. Otherwise the previous model stays.
            if (response.thirdPartyInfoModel != null && mOrderSubmitModel.isUseThirdPay) {
                val logTraceViewModel: LogTraceViewModel = LogTraceUtil.getLogTraceViewModel(mCacheBean)
                mCacheBean.thirdPayRequestViewModel = ThirdPayRequestViewModel(logTraceViewModel)
                // When sub-pay type masked with 0b1011 is 0, the signature is used; otherwise the
                // other URL. For example, sub type 4 (0b0100) gives 0, so the signature is used;
                // sub type 1 gives 1, so the other URL is used.
                mCacheBean.thirdPayRequestViewModel.jumpUrl = if (mCacheBean.selectThirdPayViewModel.thirdSubPayType and 0b1011 == 0) response.thirdPartyInfoModel.sigurature else response.weixinDaifuUrl
                mCacheBean.thirdPayRequestViewModel.urlType = response.thirdPartyInfoModel.type
                mCacheBean.thirdPayRequestViewModel.referenceNo = response.thirdPartyInfoModel.referenceNo
                mCacheBean.thirdPayRequestViewModel.payToken =
                    mCacheBean.orderInfoModel.payOrderCommModel.payToken
            }

            // 订单信息
            mOrderSubmitModel.billNO = response.billNo
            // The extended ID is preferred when non-zero. Otherwise the Int order ID, widened to
            // Long, is used if non-zero. When both are 0 the existing order ID stays.
            if (response.orderIDExtend != 0L) {
                // 订单号
                mOrderSubmitModel.orderInfoModel.orderID = response.orderIDExtend
            } else if (response.orderID != 0) {
                mOrderSubmitModel.orderInfoModel.orderID = response.orderID.toLong()
            }

            // A new result object replaces any earlier one, so fields set on the previous result
            // do not survive.
            mOrderSubmitModel.payResult = PayResult()
            if (response.result == 12) {
                // Result 12 gives status 2; result 0 gives status 1.
                mOrderSubmitModel.payResult.payStatusBitMap = 2
            } else {
                mOrderSubmitModel.payResult.payStatusBitMap = 1
            }

            // 流程控制标识
            mCacheBean.streamControlBitmap = response.streamControlBitmap
            mCacheBean.passWordPayGuideInterval = response.passWordPayGuideInterval
            // Train and both flight types send the same bus call; other business types send
            // nothing.
            if (BasicBusinessTypeEnum.Train.value == mOrderSubmitModel.businessTypeEnum) {
                Bus.callData(null, "schedule/order_complete")
            } else if (BasicBusinessTypeEnum.FlightInland.value == mOrderSubmitModel.businessTypeEnum || BasicBusinessTypeEnum.FlightInternational.value == mOrderSubmitModel.businessTypeEnum) {
                Bus.callData(null, "schedule/order_complete")
            }

            // The card info ID and discount amount are overwritten on every accepted response,
            // even with empty values.
            mCacheBean.cardInfoId = response.cardInfoID
            // 优惠减免金额
            mCacheBean.discountAmount = response.discountAmount

            // 分期优惠券信息
            if (response.result == 12 && mCacheBean.selectPayType == 512) {
                // Instalment coupon results are kept only for result 12 with selected pay type
                // 512.
                mCacheBean.fncCouponResultInformationModel = response.fncCounponResultModel
            }
        } else {
            // 收单失败的情况
            mCacheBean.riskCtrlInfo.reset()
            // The face token is cleared so that a retry must obtain a new one.
            mCacheBean.faceToken = ""
            mCacheBean.errorMessage = response.resultMessage
            // Risk code and phone number are taken only for results 16 and 17; for other results
            // the previous values stay.
            if (response.result == 16 || response.result == 17) {
                mCacheBean.riskCode = response.riskCode
                mCacheBean.riskShowPhoneNumber = response.sendPhone
            }

            // 订单信息
            mOrderSubmitModel.billNO = response.billNo
            if (response.orderIDExtend != 0L) {
                // 订单号
                mOrderSubmitModel.orderInfoModel.orderID = response.orderIDExtend
            } else if (response.orderID != 0) {
                mOrderSubmitModel.orderInfoModel.orderID = response.orderID.toLong()
            }

            // 支付结果
            mOrderSubmitModel.payResult = PayResult()
            // Failures also set status 1, the same value as result 0. The error code stored above
            // tells them apart. For result 25, the current time, the remaining order time and the
            // threshold time are stored in the cache bean.
            mOrderSubmitModel.payResult.payStatusBitMap = 1
            // 待支付过期时间
            if (response.result == 25) {
                // 当前时间
                mCacheBean.currentTime = CtripTime.getCurrentCalendar().timeInMillis
                // 有效时间
                mCacheBean.effectiveTime = response.orderLeftTime
                // 可支付的最低时间
                mCacheBean.minTime = response.thresholdTime
            }
            // This restores the sequence ID cleared at the start, so that a 16 or 17 retry can
            // send it back.
            if (response.result == 16 || response.result == 17) {
                mCacheBean.seqId = response.seqID
            }
            // 支付券数据转换
            val discountInfoDataUnTrimList = ListUtil.cloneList(response.pDiscountInfoList)
            val list = sortDiscountList(discountInfoDataUnTrimList)
            // The available discounts are replaced by the filtered list, not merged.
            mCacheBean.availableDiscount = filterCoupons(list)

            // The full discount list is merged from the old list and the response list. The safe
            // cast leaves null when the merged result is not an ArrayList.
            mCacheBean.discountInfoList = PaymentUtil.unionList(mCacheBean.discountInfoList,
                    response.pDiscountInfoList) as? ArrayList<PDiscountInformationModel>

            // 针对dataUnTrimList - 将指定的可用数据设置到各模块
            if (mOrderSubmitModel.isUseThirdPay) { // 当前是第三方模块
                // Discount keys go to exactly one module: third-party first, then instalment, then
                // card. With none of them in use, nothing is updated.
                PaymentUtil.updateSupportDiscountKeys(response.pDiscountInfoList,
                        mCacheBean.selectThirdPayViewModel.infoModel)
            } else if (mOrderSubmitModel.isUseTakeSpend) { // 当前是分期模块
                PaymentUtil.updateSupportDiscountKeys(response.pDiscountInfoList,
                        mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel)
            } else if (mOrderSubmitModel.isUseCreditCard) { // 当前是信用卡模块
                PaymentUtil.updateSupportDiscountKeys(response.pDiscountInfoList,
                        mCacheBean.cardViewPageModel)
            }
            // 关闭指纹支付开通状态
            if (response.result == 9 || response.result == 23) {
                // Results 9 and 23 mark fingerprint pay as not opened, which changes the code
                // buildStatistics produces on the next submit.
                mCacheBean.payUserVerifyInfoModel.payAccountInfoModel.hasOpenFingerPay = false
            }
            if (response.result == 33 || response.result == 34) {
                // 优惠券失效后，从已选支付券信息模型中剔除
                if (null != mCacheBean.discountCacheModel) {
                    // For results 33 and 34 the order's selected discount key is removed from the
                    // cache, so the next request does not send that coupon again.
                    DiscountUtils.removeDiscount(mCacheBean.discountCacheModel,
                            mOrderSubmitModel.discount.discountKey)
                }
            }
            // The failure path logs the result code and message here.
            payLogTrace("o_pay_verify_payinfo_nozero_response",
                "" + mOrderSubmitModel.orderInfoModel.orderID, "" + mCacheBean.requestID,
                "" + mCacheBean.mBuzTypeEnum, response.result.toString() + "", response.resultMessage + "")
        }
        // errorAction is set only for result 12. Every other result, including failures already
        // logged above, takes the second branch.
        if (!TextUtils.isEmpty(errorAction)) {
            payLogTrace("o_pay_verify_payinfo_nozero_response",
                "" + mOrderSubmitModel.orderInfoModel.orderID, "" + mCacheBean.requestID,
                "" + mCacheBean.mBuzTypeEnum, errorAction, "")
        } else {
            payLogTrace("o_pay_verify_payinfo_zero_response",
                "" + mOrderSubmitModel.orderInfoModel.orderID, "" + mCacheBean.requestID,
                "" + mCacheBean.mBuzTypeEnum, "", "")
        }
    }

    /**
     * 呼单失败
     *
     * @param error
     */
    fun handlePaymentSubmitFailure(error: SOTPClient.SOTPError?) {
        // A transport failure changes only the cache bean; the order model is left unchanged.
        if (mCacheBean != null) {
            // Error code 1 is stored whatever the transport error was.
            mCacheBean.errorCode = 1
            mCacheBean.errorMessage = if (error == null) null else error.errorInfo
            // Risk info, sequence ID and face token are reset just as on a rejected submit, so a
            // retry starts without them.
            mCacheBean.riskCtrlInfo.reset()
            mCacheBean.seqId = ""
            mCacheBean.faceToken = ""
        }
    }

    companion object {


        /**
         * Exposed as a static method so that callers outside this class can build the same client
         * info. The default stage count is -1, while the unified request passes the cache bean's
         * own value.
         */
        @JvmStatic
        fun buildClientInfo(stageCount: Int = -1): ClientInfoModel {
            // 客户端信息映射赋值
            val clientInfo = ClientInfoModel()
            // userSourceType becomes 10 only when the WeChat pay mark is present; otherwise the
            // model's default stays.
            if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)) {
                clientInfo.userSourceType = 10
            }
            // The extend bitmap depends only on the stage count passed in.
            clientInfo.extendBitMap = OrdinaryPayUtil.getExtendBitMap(stageCount)
            // The list of supported pay ways is read from the application context holder, not from
            // any context passed to this class.
            clientInfo.sENameList = UnionPayWorker.iUnionPayWorker.getAllSupportPayWays(FoundationContextHolder.context)
            return clientInfo
        }
    }
}
