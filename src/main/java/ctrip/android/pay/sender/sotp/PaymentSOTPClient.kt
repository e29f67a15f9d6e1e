/*
 * Builds and sends the payment module's SOTP service requests. Each public function fills a
 * request bean from a PaymentCacheBean, a view model or plain arguments. It then hands the bean to
 * a SOTPCreator builder along with callbacks and loading, session and timeout options, and ends
 * with create().send(). Callbacks registered through setSubThreadCallBack write response data into
 * shared objects such as PaymentCacheBean, ThirdPaymentVO or the used-card list. Callbacks
 * registered through setMainThreadCallBack pass the outcome to the caller and often turn a
 * non-zero result code into onFailed. Functions that need a bean or model return without sending
 * when it is null.
 */
package ctrip.android.pay.sender.sotp

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Base64

import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.sotp.models.SenderResultModel
import ctrip.android.location.CTLocationUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.business.viewmodel.PayOrderCommModel
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum
import ctrip.android.pay.foundation.server.model.BillInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.TouchPayInfoWalletModel
import ctrip.android.pay.foundation.server.model.UsedCardSecondCardInfoModel
import ctrip.android.pay.foundation.server.service.GetFinFaceTokenRequest
import ctrip.android.pay.foundation.server.service.GetFinFaceTokenResponse
import ctrip.android.pay.foundation.server.service.ModifyAccountRequest
import ctrip.android.pay.foundation.server.service.ModifyAccountResponse
import ctrip.android.pay.foundation.server.service.PayListSearchResponse
import ctrip.android.pay.foundation.server.service.PayServiceMapRequest
import ctrip.android.pay.foundation.server.service.PayServiceMapResponse
import ctrip.android.pay.foundation.server.service.PaymentNoticeRequest
import ctrip.android.pay.foundation.server.service.PaymentNoticeResponse
import ctrip.android.pay.foundation.server.service.PaymentQueryPayResultResponse
import ctrip.android.pay.foundation.server.service.PaymentRateQueryResponse
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse
import ctrip.android.pay.foundation.server.service.QueryCardInfoByCardNoRequest
import ctrip.android.pay.foundation.server.service.QueryCardInfoByCardNoResponse
import ctrip.android.pay.foundation.server.service.QueryPointResponse
import ctrip.android.pay.foundation.server.service.QuerySubPayInfoResponse
import ctrip.android.pay.foundation.server.service.RefundInforSearchRequest
import ctrip.android.pay.foundation.server.service.RefundInforSearchResponse
import ctrip.android.pay.foundation.server.service.SendVerifyCodeRequest
import ctrip.android.pay.foundation.server.service.SendVerifyCodeResponse
import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceRequest
import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceResponse
import ctrip.android.pay.foundation.server.service.SignContractBankPayRequest
import ctrip.android.pay.foundation.server.service.SignContractBankPayResponse
import ctrip.android.pay.foundation.server.service.UnifiedPayListSearchRequest
import ctrip.android.pay.foundation.server.service.UnifiedPaymentQueryPayResultRequest
import ctrip.android.pay.foundation.server.service.UnifiedPaymentRateQueryRequest
import ctrip.android.pay.foundation.server.service.UnifiedQueryOrderExtendRequest
import ctrip.android.pay.foundation.server.service.UnifiedQueryOrderExtendResponse
import ctrip.android.pay.foundation.server.service.UnifiedQueryPointRequest
import ctrip.android.pay.foundation.server.service.UnifiedQuerySubPayInfoRequest
import ctrip.android.pay.foundation.server.service.UnifiedUpmpVerifyRequest
import ctrip.android.pay.foundation.server.service.UnifiedUsedCardSecondRequest
import ctrip.android.pay.foundation.server.service.UpmpVerifyResponse
import ctrip.android.pay.foundation.server.service.UsedCardSecondResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayNetUtil
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.model.VerifyUnionPayModel
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.android.pay.view.sdk.ordinarypay.PaymentSubmitServiceOperator
import ctrip.android.pay.view.sdk.ordinarypay.ThirdPaySubmitServiceOperator
import ctrip.android.pay.view.utils.sortDiscountList
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.viewmodel.CardBinData
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel
import ctrip.android.pay.view.viewmodel.ThirdRiskControlModel
import ctrip.android.view.h5.plugin.H5PipeCachebean
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import ctrip.business.handle.PriceType
import ctrip.business.util.ListUtil
import ctrip.foundation.FoundationContextHolder

import java.text.DecimalFormat

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.text.Regex

/**
 * Stateless singleton: every value a call needs arrives as a parameter or lives in the beans
 * passed in, so separate calls share only those beans. The JvmStatic and JvmOverloads annotations
 * on some functions give Java callers static access and overloads that leave out trailing default
 * arguments.
 */
object PaymentSOTPClient {

    /**
     * Wraps the value returned by send() so a caller can keep it. Only sendGetH5PayServiceMap and
     * sendQuerySubPayInfo return this result; every other function discards what send() returns.
     */
    private fun createSenderResult(token: String?): SenderResultModel =
        SenderResultModel(token)

    /**
     * Asks the server for payment notice and agreement texts. The identifiers come from cacheBean
     * when it is non-null and from viewModel otherwise. When both are null, the request carries
     * only the service version and platform.
     */
    fun sendGetPaymentNoticeInfo(
        cacheBean: PaymentCacheBean?,
        callback: PaySOTPCallback<PaymentNoticeResponse>,
        viewModel: NoPayWayViewModel? = null
    ) {
        val request = PaymentNoticeRequest().apply {
            serviceVersion = RequestUtils.getServiceVersion()
            platform = 2
        }
        // The let block ends in an assignment, so it yields Unit, never null. The viewModel branch
        // after the elvis therefore runs only when cacheBean itself is null, and the two sources
        // are never mixed.
        cacheBean?.let {
            request.businessEType = it.mBuzTypeEnum
            request.orderid = it.orderInfoModel.orderID
            request.requestID = it.requestID
        } ?: viewModel?.run {
            request.businessEType = buzTypeEnum
            request.orderid = orderId
            request.requestID = requestId
        }
        // The response is handled in the sub-thread callback, which updates the holders first and
        // then calls the caller's callback from the same handler.
        SOTPCreator.getInstance(PaymentNoticeResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(object : PaySOTPCallback<PaymentNoticeResponse> {
                override fun onSucceed(response: PaymentNoticeResponse) {
                    // Only result 0 copies the twelve notice fields. They go into whichever of
                    // cacheBean and viewModel is non-null, or into both when both are given. Any
                    // other result leaves both holders untouched.
                    if (response.result == 0) {
                        cacheBean?.run {
                            paymentNoticeUrl = response.paymentNoticeUrl
                            paymentNoticeCheck = response.paymentNoticeCheck
                            paymentNoticeTitle = response.paymentNoticeTitle
                            paymentNoticeTitleLogoURL = response.paymentNoticeTitleLogoURL
                            paymentNoticeSubTitle = response.paymentNoticeSubTitle
                            isOverseaPackage = response.isOverseaPackage
                            isOpenPaymentPackage = response.isOpenPaymentPackage
                            paymentAgreementId = response.paymentAgreementId
                            publicKey = response.publicKey
                            paymentDialogTitle = response.paymentDialogTitle
                            paymentDialogTitleSlogan = response.paymentDialogTitleSlogan
                            personalizedRecommendationSwitch = response.personalizedRecommendationSwitch
                        }
                        viewModel?.run {
                            paymentNoticeUrl = response.paymentNoticeUrl
                            paymentNoticeCheck = response.paymentNoticeCheck
                            paymentNoticeTitle = response.paymentNoticeTitle
                            paymentNoticeTitleLogoURL = response.paymentNoticeTitleLogoURL
                            paymentNoticeSubTitle = response.paymentNoticeSubTitle
                            isOverseaPackage = response.isOverseaPackage
                            isOpenPaymentPackage = response.isOpenPaymentPackage
                            paymentAgreementId = response.paymentAgreementId
                            publicKey = response.publicKey
                            paymentDialogTitle = response.paymentDialogTitle
                            paymentDialogTitleSlogan = response.paymentDialogTitleSlogan
                            personalizedRecommendationSwitch = response.personalizedRecommendationSwitch
                        }
                    }
                    // Reached for every server result, including non-zero ones, so the caller must
                    // check response.result itself before trusting the copied fields.
                    callback.onSucceed(response)
                }

                // Transport failures reach the caller unchanged and do not modify cacheBean or
                // viewModel.
                override fun onFailed(error: SOTPClient.SOTPError?) {
                    callback.onFailed(error)
                }
            })
            .create()
            .send()
    }

    /**
     * Relays a request from an H5 page through a mapped service, passing the page's head and body
     * unchanged. The response is handled by H5PayServiceMapCallBack, which receives the pipe code,
     * the pipe cache bean and the caller's callback. The returned SenderResultModel wraps the
     * value from send().
     */
    fun sendGetH5PayServiceMap(
        h5PipeCachebean: H5PipeCachebean,
        serviceCode: String,
        pipeType: Int,
        requestHead: String,
        requestBody: String,
        callback: SOTPClient.SOTPCallback
    ): SenderResultModel {
        val request = PayServiceMapRequest()
        // Exactly two codes are possible. For example, pipeType 100 gives 702, so the trace key
        // becomes "o_pay_get_sotppipe702" and realServiceCode becomes "31000702". Any other
        // pipeType, such as 0, gives 701 and "31000701".
        val pipeCode = if (pipeType == 100) {
            702
        } else {
            701
        }
        payLogTrace("o_pay_get_sotppipe" + pipeCode, "", "", "", "", "")
        request.realServiceCode = "31000" + pipeCode
        request.serviceCode = serviceCode
        request.head = requestHead
        request.body = requestBody
        // The callback is registered for the main thread only, so no response data is written on
        // the sub-thread path here.
        val builder = SOTPCreator.getInstance(PayServiceMapResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(
                H5PayServiceMapCallBack(pipeCode, h5PipeCachebean, callback)
            )
            .create()
        return createSenderResult(builder.send())
    }

    /**
     * Sends only the pay token of the cached order. operationType and the cache bean go to
     * SubPayInfoCallBack, which handles the response on the sub-thread path. No main-thread
     * callback is registered, so the caller sees results only through what that callback writes.
     * The returned model wraps the value from send().
     */
    fun sendQuerySubPayInfo(
        payCacheBean: PaymentCacheBean,
        businessType: Int, orderSubmitPaymentModel: OrderSubmitPaymentModel,
        operationType: Int
    ): SenderResultModel {
        val request = UnifiedQuerySubPayInfoRequest()
        request.payToken = payCacheBean.orderInfoModel.payOrderCommModel.payToken
        val builder = SOTPCreator.getInstance(QuerySubPayInfoResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(SubPayInfoCallBack(operationType, payCacheBean))
            .cancelOtherSession("sendQuerySubPayInfo")
            .create()
        return createSenderResult(builder.send())
    }

    /**
     * Looks up refund information for one order. The bill numbers arrive as a single
     * comma-separated string and become one BillInformationModel per piece.
     */
    fun sendGetRefundInfo(
        supportFragmentManager: FragmentManager?, orderID: Long, businessType: Int,
        externalNO: String, billNOList: String, mainThreadCallBack: PaySOTPCallback<RefundInforSearchResponse>
    ) {
        val request = RefundInforSearchRequest()
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        request.businessEType = businessType
        request.orderID = orderID
        request.externalNo = externalNO
        request.billList = ArrayList<BillInformationModel>()
        // 与 Java 的 String.split 一致，去掉末尾的空串
        val billNoList = billNOList.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Example: "A1,B2," splits to ["A1","B2"], giving two bills. An empty string splits to
        // [""], the trailing empty piece is dropped, and billList stays empty. An inner gap as in
        // "A1,,B2" keeps the empty middle piece, so a bill with an empty billNo is sent.
        if (billNoList.isNotEmpty()) {
            for (i in billNoList.indices) {
                val billInfo = BillInformationModel()
                billInfo.billNo = billNoList[i]
                request.billList.add(billInfo)
            }
        }
        // Shows the default loading text over supportFragmentManager. The response goes straight
        // to mainThreadCallBack, and nothing is written into shared state here.
        SOTPCreator.getInstance(RefundInforSearchResponse::class.java)
            .setRequestBean(request)
            .setLoadingText(getString(R.string.pay_loading_default_text))
            .setShowDefaultLoading(supportFragmentManager)
            .setMainThreadCallBack(mainThreadCallBack)
            .cancelOtherSession("sendGetRefundInfo")
            .create()
            .send()

    }

    /**
     * The caller supplies a fully built request. PointInfoCallBack receives the view model, that
     * same request, the business type and resultCallback, and handles the result on the main
     * thread. loadingProgressListener defaults to null when omitted.
     */
    fun requestPointInfo(
        request: UnifiedQueryPointRequest, resultCallback: PaySOTPCallback<QueryPointResponse>?,
        loadingProgressListener: LoadingProgressListener? = null,
        payOrderInfoViewModel: PayOrderInfoViewModel?, businessEType: Int?
    ) {
        SOTPCreator.getInstance(QueryPointResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(PointInfoCallBack(payOrderInfoViewModel, request, businessEType, resultCallback))
            .setLoadingProgressListener(loadingProgressListener)
            .create()
            .send()
    }

    /**
     * Requests a face token for the given order, request id and business type. The response goes
     * unchanged to mainThreadCallBack. supportFragmentManager defaults to null when omitted.
     */
    fun sendGetFaceTokenInfo(
        orderID: Long,
        requestID: String,
        businessType: Int,
        mainThreadCallBack: PaySOTPCallback<GetFinFaceTokenResponse>,
        supportFragmentManager: FragmentManager? = null
    ) {
        val request = GetFinFaceTokenRequest()
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        request.bustype = businessType
        request.requestID = requestID
        request.orderid = orderID
        SOTPCreator.getInstance(GetFinFaceTokenResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(mainThreadCallBack)
            .setShowDefaultLoading(supportFragmentManager)
            .cancelOtherSession("sendGetFaceTokenInfo")
            .create()
            .send()
    }

    /**
     * Fetches saved user information for the current order. The same request registers two
     * callbacks: PayShowUserInfoCallBack receives cacheBean on the sub-thread path, and
     * mainThreadCallBack receives the response on the main thread.
     */
    fun getPayShowUserInfo(
        cacheBean: PaymentCacheBean,
        supportFragmentManager: FragmentManager?,
        mainThreadCallBack: PaySOTPCallback<ShowUserInfoServiceResponse>
    ) {
        // Every identifier comes from cacheBean, so it must already hold the order, request id,
        // card and third-party authorisation fields that this call should send.
        val request = ShowUserInfoServiceRequest()
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.requestID = cacheBean.requestID
        request.orderID = cacheBean.orderInfoModel.orderID
        request.category = cacheBean.currentUserInfoSaveFlag //request get info
        request.cardInfoID = cacheBean.cardInfoId
        request.aliPayUID = cacheBean.aliPayUID
        request.authCode = cacheBean.authCode
        request.payToken = cacheBean.orderInfoModel.payOrderCommModel.payToken
        // Clears the previous error code and message before sending, so stale values from an
        // earlier call are not left on the bean while this request runs.
        cacheBean.errorCode = 0
        cacheBean.errorMessage = ""
        payLogTrace(
            "o_pay_get_payShowUserInfo", "" + cacheBean.orderInfoModel.orderID,
            "" + cacheBean.requestID, "" + cacheBean.mBuzTypeEnum, "", ""
        )
        SOTPCreator.getInstance(ShowUserInfoServiceResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(PayShowUserInfoCallBack(cacheBean))
            .setShowDefaultLoading(supportFragmentManager)
            .setMainThreadCallBack(mainThreadCallBack)
            .cancelOtherSession("getPayShowUserInfo")
            .create()
            .send()
    }

    /**
     * Queries the rate for paying the remaining amount with the selected card. cardViewPageModel
     * and its selectCreditCard must be non-null: several !! operators below throw
     * NullPointerException otherwise.
     */
    fun sendQueryRateInfo(
        supportFragmentManager: FragmentManager?, paymentCacheBean: PaymentCacheBean,
        loadingText: String, mainThreadCallBack: PaySOTPCallback<PaymentRateQueryResponse>,
        loadingProgressListener: LoadingProgressListener? = null
    ) {
        // The card amount starts as stillNeedToPay and may be reduced by the point deduction in
        // the next block.
        val request = UnifiedPaymentRateQueryRequest()
        request.payToken = paymentCacheBean.orderInfoModel.payOrderCommModel.payToken
        request.cardAmout.priceValue = paymentCacheBean.stillNeedToPay.priceValue
        if (paymentCacheBean.cardViewPageModel?.selectCreditCard != null && paymentCacheBean.cardViewPageModel?.selectCreditCard?.pointInfo != null) {
            // The points amount is subtracted only when bit value 4 is set in pointStatus,
            // usedPointAmount is positive, points are supported and pointData exists. Example:
            // stillNeedToPay 10000, usedPointAmount 1500 and pointStatus 6 (4 and 2 set) send
            // 8500. The same amounts with pointStatus 3 send 10000.
            val pointInfo = paymentCacheBean.cardViewPageModel?.selectCreditCard?.pointInfo
            //使用积分抵扣时，扣除抵扣的积分金额后的应付金额
            if ((pointInfo!!.pointStatus and 4) == 4) {
                if (paymentCacheBean.usedPointAmount > 0 && pointInfo.pointSupported && pointInfo.pointData != null) {
                    request.cardAmout.priceValue = request.cardAmout.priceValue - paymentCacheBean.usedPointAmount
                }
            }
        }
        // A new card sends its raw number and expiry date. A saved card sends its cardInfoId, both
        // as a number and as a string, instead of card details.
        if (paymentCacheBean.cardViewPageModel?.isNewCard!!) {
            val selectCard = paymentCacheBean.cardViewPageModel?.selectCreditCard
            request.cardNumber = selectCard!!.cardNum
            request.expireDate = selectCard.expireDate
        } else {
            request.cardInfoId = paymentCacheBean.cardViewPageModel?.selectCreditCard!!.cardInfoId
            request.sCardInfoId = paymentCacheBean.cardViewPageModel?.selectCreditCard!!.cardInfoId.toString()
        }
        // Currency and order id come from the order, and brand and channel come from the selected
        // card's pay way. cardHolder may be null and is sent as is.
        request.currency = paymentCacheBean.orderInfoModel.mainCurrency
        request.orderID = paymentCacheBean.orderInfoModel.orderID
        request.foreignCardCharge = paymentCacheBean.foreignCardCharge
        request.requestId = paymentCacheBean.orderInfoModel.payOrderCommModel.requestId
        request.brandId = paymentCacheBean.cardViewPageModel?.selectCreditCard!!.payWayViewModel.brandID
        request.brandType = paymentCacheBean.cardViewPageModel?.selectCreditCard!!.payWayViewModel.brandType
        request.channelId = paymentCacheBean.cardViewPageModel?.selectCreditCard!!.payWayViewModel.channelID
        request.cardHolder = paymentCacheBean.cardViewPageModel?.cardHolderName
        // ID type and number are set only when the page model carries an ID card. The phone number
        // and CVV may be null.
        if (paymentCacheBean.cardViewPageModel != null && paymentCacheBean.cardViewPageModel?.idCard != null) {
            request.iDCardType = paymentCacheBean.cardViewPageModel?.idCard?.iDCardType
            request.iDCardNumber = paymentCacheBean.cardViewPageModel?.idCard?.iDCardNo
        }
        request.mobilephone = paymentCacheBean.cardViewPageModel?.selectCreditCard?.phoneNO
        request.cVV2 = paymentCacheBean.cardViewPageModel?.cvvNo
        SOTPCreator.getInstance(PaymentRateQueryResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(mainThreadCallBack)
            .setShowDefaultLoading(supportFragmentManager)
            .setLoadingText(loadingText)
            .setLoadingProgressListener(loadingProgressListener)
            .cancelOtherSession("sendQueryRateInfo")
            .create()
            .send()
    }

    /**
     * Builds the card part of the used-card request. cardStatusMap comes from the first list entry
     * whose cardInfoId matches. With no match, it keeps the value UsedCardSecondCardInfoModel
     * starts with. flag is passed through unchanged.
     */
    private fun getCardInfoModel(
        cardInfoID: Int, iDCardType: String?,
        creditCardList: ArrayList<CreditCardViewItemModel>, flag: Int
    ) = UsedCardSecondCardInfoModel().apply {
        cardInfoId = cardInfoID
        this.iDCardType = iDCardType
        this.flag = flag
        for (cardItem in creditCardList) {
            if (cardItem.cardInfoId == cardInfoID) {
                cardStatusMap = cardItem.cardStatusBitMap
                break
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun sendUsedCardSecondRequest(
        cardSecondRouteModel: CardSecondRouteModel?, cardModel: CreditCardViewItemModel,
        iDCardType: String?, replaceExisting: Boolean, addIfMissing: Boolean,
        callback: PaySOTPCallback<UsedCardSecondResponse>?, loadingText: String,
        loadingFragmentManager: FragmentManager? = null
    ) {
        // Nothing is sent when cardSecondRouteModel or its bankListOfUsed is null. Inside the
        // block, "it" is that used-card list, and both callbacks below work on it in place.
        cardSecondRouteModel?.bankListOfUsed?.let {
            val request = UnifiedUsedCardSecondRequest()
            request.requestId = cardSecondRouteModel.payOrderInfoViewModel?.payOrderCommModel?.requestId
            request.orderId = cardSecondRouteModel.payOrderInfoViewModel?.orderID ?: 0L
            request.payToken = cardSecondRouteModel.payOrderInfoViewModel?.payOrderCommModel?.payToken
            // flag is 1 when addIfMissing is true and 0 otherwise. getCardInfoModel only reads the
            // copy of the list it is given.
            request.cardInfoModel = getCardInfoModel(
                cardModel.cardInfoId, iDCardType, ArrayList(it),
                if (addIfMissing) 1 else 0
            )
            // Updates the used-card list on the sub-thread path. It does not check
            // response.resultCode, so it runs for every successful transport response.
            val callback1 = object : PaySOTPCallback<UsedCardSecondResponse> {
                override fun onSucceed(response: UsedCardSecondResponse) {
                    // The position of cardModel in the list decides the branch: a found card is
                    // refreshed, and a missing card is added only when addIfMissing is true.
                    val indexModel = it.indexOf(cardModel)
                    if (indexModel != -1) {
                        // Only the first card converted from response.creditCardList is used, so
                        // the response must carry at least one card or the [0] lookup throws.
                        val creditCardViewItemModel =
                            PaymentDBUtil.getCardInfoListForUsedCard(
                                response.creditCardList,
                                false, cardSecondRouteModel.payOrderInfoViewModel?.mainOrderAmount
                            )[0]
                        val usedCardModel = it[indexModel]
                        // origCardInfoId 0 means no origin has been recorded yet. Example: a used
                        // card with cardInfoId 55 and origCardInfoId 0 gives the new card origin
                        // 55. A used card whose origCardInfoId is already 12 passes 12 on, so the
                        // first id survives repeated refreshes.
                        creditCardViewItemModel.origCardInfoId = if (usedCardModel.origCardInfoId == 0) {
                            usedCardModel.cardInfoId
                        } else {
                            usedCardModel.origCardInfoId
                        }
                        // Without addIfMissing, the caller's point data and switch state are
                        // copied onto the refreshed card, so the user's point choice is not lost.
                        if (addIfMissing.not()) { // 更新支持优惠，支持积分
                            creditCardViewItemModel.pointInfo.pointData = cardModel.pointInfo.pointData
                            creditCardViewItemModel.pointInfo.switchChecked = cardModel.pointInfo.switchChecked
                        }
                        // With replaceExisting, the refreshed card takes the old card's list slot.
                        // Otherwise the list keeps the old card, its origCardInfoId is set to its
                        // own id, and the refreshed card becomes the page's selected card instead.
                        if (replaceExisting) {
                            it[indexModel] = creditCardViewItemModel
                        } else {
                            usedCardModel.origCardInfoId = usedCardModel.cardInfoId
                            cardSecondRouteModel.cardViewPageModel?.selectCreditCard = creditCardViewItemModel
                        }
                        // The caller's supported discount keys are carried onto the refreshed card
                        // in both cases.
                        creditCardViewItemModel.supportedDiscountKeys = cardModel.supportedDiscountKeys
                    } else {
                        // When cardModel is not in the list and addIfMissing is false, the
                        // response is ignored here and only callback2 reports it.
                        if (addIfMissing) {
                            val creditCardViewItemModel =
                                PaymentDBUtil.getCardInfoListForUsedCard(
                                    response.creditCardList, false,
                                    cardSecondRouteModel.payOrderInfoViewModel?.mainOrderAmount
                                )[0]
                            // The same origin rule applies, but it reads cardModel, because the
                            // list has no entry for it.
                            creditCardViewItemModel.origCardInfoId = if (cardModel.origCardInfoId == 0) {
                                cardModel.cardInfoId
                            } else {
                                cardModel.origCardInfoId
                            }
                            // When the list already holds an entry matching the new card, that
                            // entry is replaced. Otherwise the new card is inserted at position 0,
                            // at the head of the list.
                            val insertIndex = it.indexOf(creditCardViewItemModel)
                            if (insertIndex >= 0) {
                                it[insertIndex] = creditCardViewItemModel //用拿到的新卡替换列表中的旧卡
                            } else {
                                it.add(0, creditCardViewItemModel)
                            }
                            creditCardViewItemModel.supportedDiscountKeys = cardModel.supportedDiscountKeys
                        }
                    }
                }

                // A transport failure leaves the used-card list exactly as it was.
                override fun onFailed(error: SOTPClient.SOTPError?) {
                }
            }
            // Turns the server result into the caller's outcome. resultCode 0 gives onSucceed. Any
            // other code gives onFailed with an SOTPError built from resultCode and resultMessage.
            val callback2 = object : PaySOTPCallback<UsedCardSecondResponse> {
                override fun onSucceed(response: UsedCardSecondResponse) {
                    if (response.resultCode == 0) {
                        callback?.onSucceed(response)
                    } else {
                        callback?.onFailed(SOTPClient.SOTPError(response.resultCode, response.resultMessage))
                    }
                }

                override fun onFailed(error: SOTPClient.SOTPError?) {
                    callback?.onFailed(error)
                }
            }
            SOTPCreator.getInstance(UsedCardSecondResponse::class.java)
                .setRequestBean(request)
                .setSubThreadCallBack(callback1)
                .setMainThreadCallBack(callback2)
                .cancelOtherSession("sendUsedCardSecondRequest")
                .setShowDefaultLoading(loadingFragmentManager)
                .setLoadingText(loadingText)
                .create()
                .send()
        }
    }

    /**
     * Polls the payment result for the cached bill. errorCode on cacheBean always ends up holding
     * response.result after a server reply. With isThirdPay, mThirdPayResult is also updated.
     */
    @JvmOverloads
    @JvmStatic
    fun sendQueryPayResult(
        cacheBean: PaymentCacheBean, timeout: Int, isThirdPay: Boolean,
        resultCallback: PaySOTPCallback<PaymentQueryPayResultResponse>?,
        loadingFragmentManager: FragmentManager? = null
    ) {
        // Request id, order id, bill number and pay token all come from cacheBean, so the submit
        // step must already have filled orderSubmitPaymentModel.billNO.
        val request = UnifiedPaymentQueryPayResultRequest()
        request.requestId = cacheBean.requestID
        request.orderId = cacheBean.orderInfoModel.orderID
        request.billNo = cacheBean.orderSubmitPaymentModel.billNO
        request.payToken = cacheBean.orderInfoModel.payOrderCommModel.payToken
        SOTPCreator.getInstance(PaymentQueryPayResultResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(object : PaySOTPCallback<PaymentQueryPayResultResponse> {

                override fun onSucceed(response: PaymentQueryPayResultResponse) {
                    response.apply {
                        // Result 0 marks a third-party payment 0 and reports success. Results 1
                        // and 2 mark it 1. Any other non-zero result leaves mThirdPayResult
                        // unchanged. Every non-zero result calls onFailed(null), so the caller
                        // must read cacheBean.errorCode to learn why.
                        if (result == 0) {
                            if (isThirdPay) {
                                cacheBean.mThirdPayResult = 0
                            }
                            cacheBean.errorCode = result
                            resultCallback?.onSucceed(response)
                        } else {
                            if (result == 1 || result == 2) {
                                if (isThirdPay) {
                                    cacheBean.mThirdPayResult = 1
                                }
                            }
                            cacheBean.errorCode = result
                            resultCallback?.onFailed(null)
                        }
                    }
                }

                // Transport failures leave errorCode and mThirdPayResult as they were.
                override fun onFailed(error: SOTPClient.SOTPError?) {
                    resultCallback?.onFailed(error)
                }
            })
            .cancelOtherSession("sendQueryPayResult")
            .setShowDefaultLoading(loadingFragmentManager)
            .apply {
                // A timeout of 0 or below keeps the builder's default interval. Only a positive
                // value overrides it.
                if (timeout > 0) {
                    setTimeoutInterval(timeout)
                }
            }
            .create()
            .send()
    }

    /**
     * Polls the payment result for a third-party payment held in a ThirdPaymentVO, and does
     * nothing when the VO is null. It uses the same session tag as the cache-bean overload.
     */
    @JvmStatic
    fun sendQueryPayResult(
        thirdPaymentVO: ThirdPaymentVO?,
        resultCallback: PaySOTPCallback<PaymentQueryPayResultResponse>?
    ) {
        if (thirdPaymentVO == null) {
            return
        }
        val request = UnifiedPaymentQueryPayResultRequest()
        request.payToken = thirdPaymentVO.payToken
        request.requestId = thirdPaymentVO.requestID
        request.orderId = thirdPaymentVO.orderId
        request.billNo = thirdPaymentVO.billNo
        SOTPCreator.getInstance(PaymentQueryPayResultResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(object : PaySOTPCallback<PaymentQueryPayResultResponse> {

                override fun onSucceed(response: PaymentQueryPayResultResponse) {
                    // Result 0 sets resultCode to 0 and reports success. Results 1 and 2 set
                    // resultCode to 1. Other non-zero results leave resultCode unchanged. Every
                    // non-zero result reaches the caller as onFailed(null).
                    if (response.result == 0) {
                        thirdPaymentVO.resultCode = 0
                        resultCallback?.onSucceed(response)
                    } else {
                        if (response.result == 1 || response.result == 2) {
                            thirdPaymentVO.resultCode = 1
                        }
                        resultCallback?.onFailed(null)
                    }
                }

                override fun onFailed(error: SOTPClient.SOTPError?) {
                    resultCallback?.onFailed(error)
                }

            }).cancelOtherSession("sendQueryPayResult")
            .create()
            .send()
    }

    /**
     * Sends a third-party union-pay verification built from the model's token, order, reference
     * number, signature and data. A null model sends nothing.
     */
    fun verifyThirdUnionPay(
        requestModel: VerifyUnionPayModel?,
        callback: PaySOTPCallback<UpmpVerifyResponse>?,
        loadingFragmentManager: FragmentManager?
    ) {
        if (requestModel == null) {
            return
        }
        val request = UnifiedUpmpVerifyRequest()
        request.payToken = requestModel.payToken
        request.orderId = requestModel.orderid
        request.referenceNo = requestModel.referenceNo
        request.sign = requestModel.sign
        request.data = requestModel.data

        // VerifyThirdUnionPayCallBack receives both the model and the caller's callback and
        // handles the response on the main thread.
        SOTPCreator.getInstance(UpmpVerifyResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(VerifyThirdUnionPayCallBack(requestModel, callback))
            .cancelOtherSession("verifyThirdUnionPay")
            .setShowDefaultLoading(loadingFragmentManager)
            .create()
            .send()
    }

    /**
     * Requests a verification code for a phone number. The service version is reformatted, the
     * cached location is attached when present, and the phone is Base64-encoded into
     * reservedValue.
     */
    fun sendVerifyCode(phone: String, callback: PaySOTPCallback<SendVerifyCodeResponse>) {
        val request = SendVerifyCodeRequest()
        request.reservedType = 1
        request.requestFlag = 0
        request.platform = 2
        request.verifyCodeType = 25
        // Divides the version by 100 and formats it with two decimals. Example: 805 becomes
        // "8.05", and 1200 becomes "12.00".
        request.serviceVersion = "" + DecimalFormat("#0.00").format(RequestUtils.getServiceVersion().toDouble() / 100)
        // Uses only the cached coordinate. When none is cached, latitude and longitude stay unset.
        val coord = CTLocationUtil.getCachedCoordinate()
        if (coord != null) {
            request.latitude = "" + coord.latitude.toString()
            request.longitude = "" + coord.longitude.toString()
        }
        // An empty phone leaves reservedValue unset. Otherwise the phone's UTF-8 bytes are
        // Base64-encoded with the DEFAULT flag.
        if (!TextUtils.isEmpty(phone)) {
            val bytes = phone.toByteArray()
            request.reservedValue = Base64.encodeToString(bytes, Base64.DEFAULT)
        }

        SOTPCreator.getInstance(SendVerifyCodeResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(callback)
            .cancelOtherSession("sendVerifyCode")
            .create()
            .send()
    }

    /**
     * Submits a payment. PaymentSubmitServiceOperator builds the request and handles the result in
     * the background. The caller hears only whether the server result counts as success. Nothing
     * is sent when cacheBean or orderSubmitModel is null.
     */
    @JvmStatic
    @JvmOverloads
    fun sendVerifyPaymentInfo(
        context: Context?,
        cacheBean: PaymentCacheBean?,
        useType: BasicUseTypeEnum,
        orderSubmitModel: OrderSubmitPaymentModel?,
        pageTypeBusiness: Int,
        callback: PaySOTPCallback<PaymentSubmitSearchResponse>?,
        loadingFragmentManager: FragmentManager?,
        loadingText: String?,
        timeout: Int = 0
    ) {
        if (cacheBean == null || orderSubmitModel == null) {
            return
        }
        // The start time is taken before the request is built, and handlePaymentSubmitSucceed
        // receives it with the response.
        val beginTime = System.currentTimeMillis()
        val operator = PaymentSubmitServiceOperator(orderSubmitModel, cacheBean)
        cacheBean.apply {
            errorCode = 0
            errorMessage = ""
        }
        // Values specific to the older request shape are set only when the bean does not use
        // unified parameters, and they must be set before makeSubmitPayRequest runs.
        if (cacheBean.isUnifiedParams.not()) {
            operator.set310RequestDiffValues(context, pageTypeBusiness, useType)
        }
        // A null request ends the call without sending. By then errorCode and errorMessage on the
        // bean have already been reset.
        val request: CtripBusinessBean = operator.makeSubmitPayRequest() ?: return

        // On the sub-thread path, the operator handles both success and failure.
        val callback1 = object : PaySOTPCallback<PaymentSubmitSearchResponse> {
            override fun onSucceed(response: PaymentSubmitSearchResponse) {
                operator.handlePaymentSubmitSucceed(response, beginTime)
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                operator.handlePaymentSubmitFailure(error)
            }
        }
        // Results 0 and 12 count as success. Every other result reaches the caller as onFailed
        // with code -1 and the server's message.
        val callback2 = object : PaySOTPCallback<PaymentSubmitSearchResponse> {
            override fun onSucceed(response: PaymentSubmitSearchResponse) {
                when (response.result) {
                    0, 12 ->
                        callback?.onSucceed(response)
                    else -> callback?.onFailed(SOTPClient.SOTPError(-1, response.resultMessage))
                }
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                callback?.onFailed(error)
            }
        }
        SOTPCreator.getInstance(PaymentSubmitSearchResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(callback2)
            .setSubThreadCallBack(callback1)
            .cancelOtherSession("sendVerifyPaymentInfo")
            .setShowDefaultLoading(loadingFragmentManager)
            .setLoadingText(loadingText ?: "")
            .apply {
                // A custom timeout takes effect only when it is positive and the app runs in the
                // test environment. Otherwise the builder's default interval applies.
                if (timeout > 0 && Env.isTestEnv()) {
                    setTimeoutInterval(timeout)
                }
            }
            .create().send()
    }

    /**
     * Submits a third-party payment. Result details are written into paymentVO, and the caller
     * gets only a success or failure signal.
     */
    @JvmStatic
    fun requestPaySubmit(paymentVO: ThirdPaymentVO, callback: PaySOTPCallback<PaymentSubmitSearchResponse>?) {
        val request = ThirdPaySubmitServiceOperator(paymentVO).makeRequest()
        // Copies the result code and bill number into paymentVO for every server reply, then fills
        // either the third-party launch data or a risk-control request depending on the result.
        val subCallback = object : PaySOTPCallback<PaymentSubmitSearchResponse> {

            override fun onSucceed(response: PaymentSubmitSearchResponse) {
                response.apply {
                    paymentVO.resultCode = result
                    paymentVO.billNo = billNo
                    when (result) {
                        0, 12 -> {
                            // When thirdPartyInfoModel is null, payUrl and aliPaySubChannel keep
                            // their previous values. riskControl is still cleared for results 0
                            // and 12.
                            response.thirdPartyInfoModel?.apply {
                                paymentVO.thirdInfo.payUrl = sigurature
                                paymentVO.thirdInfo.aliPaySubChannel = type
                            }
                            paymentVO.riskControl = null
                        }
                        // Results 16 and 17 build a fresh risk-control request. sendPhone fills
                        // both the real and the shown phone number, and the amount is wrapped from
                        // the VO's order amount. Any other result leaves riskControl as it was.
                        16, 17 ->
                            paymentVO.riskControl = ThirdRiskControlModel().apply {
                                requestInfo.riskCode = riskCode
                                requestInfo.phoneNumber = sendPhone
                                requestInfo.showPhoneNumber = sendPhone
                                requestInfo.amount = PriceType(paymentVO.orderAmount)
                                requestInfo.orderID = paymentVO.orderId
                                requestInfo.payType = paymentVO.payDealType
                                requestInfo.buzTypeEnum = paymentVO.busType
                            }
                    }
                }
            }

            // A transport failure sets resultCode to 1 and leaves billNo, thirdInfo and
            // riskControl untouched.
            override fun onFailed(error: SOTPClient.SOTPError?) {
                paymentVO.resultCode = 1
            }
        }
        // Results 0 and 12 count as success. Risk results 16 and 17 also reach the caller as
        // onFailed with code -1, so the caller must inspect paymentVO.riskControl to tell them
        // apart.
        val localCallback = object : PaySOTPCallback<PaymentSubmitSearchResponse> {
            override fun onSucceed(response: PaymentSubmitSearchResponse) {
                when (response.result) {
                    0, 12 ->
                        callback?.onSucceed(response)
                    else -> callback?.onFailed(SOTPClient.SOTPError(-1, response.resultMessage))
                }
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                callback?.onFailed(error)
            }
        }
        SOTPCreator.getInstance(PaymentSubmitSearchResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(localCallback)
            .setSubThreadCallBack(subCallback)
            .cancelOtherSession("requestPaySubmit")
            .create()
            .send()
    }

    /**
     * Loads the pay list for the cached order. It needs both the fragment manager and the cache
     * bean, and returns without sending if either is null.
     */
    fun sendGetPayOrderInfo(
        supportFragmentManager: FragmentManager?,
        paymentCacheBean: PaymentCacheBean?,
        activity: Activity,
        mainThreadCallBack: PaySOTPCallback<PayListSearchResponse>
    ) {
        if (supportFragmentManager == null || paymentCacheBean == null) {
            return
        }
        // The start time, the activity and mainThreadCallBack all go to PayOrderInfoCallBack, the
        // only callback registered, so the caller is notified only through it.
        val startTime = System.currentTimeMillis()
        payLogTrace(
            "o_pay_sendGetPayOrderInfo", "" + paymentCacheBean.orderInfoModel.orderID,
            "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum, "", ""
        )
        val request = UnifiedPayListSearchRequest()
        // Appends "4=" and the network description to any existing forStatistics text instead of
        // replacing it.
        request.forStatistics += ("4="
                + PayNetUtil.getNetWorkDes(FoundationContextHolder.context))
        request.requestId = paymentCacheBean.orderInfoModel.payOrderCommModel.requestId
        request.orderId = paymentCacheBean.orderInfoModel.payOrderCommModel.orderId
        request.payToken = paymentCacheBean.orderInfoModel.payOrderCommModel.payToken
        // The client info is built from the bean's stageCount.
        request.clientInfoModel = PaymentSubmitServiceOperator.buildClientInfo(paymentCacheBean.stageCount)
        // Device information is attached only when the bean carries it. keyGUID is then set on
        // request.deviceInfoModel from the same device model.
        if (paymentCacheBean.ctripPaymentDeviceInfosModel != null) {
            request.deviceInfoModel = paymentCacheBean.ctripPaymentDeviceInfosModel.mPayDeviceInformationModel
            request.deviceInfoModel?.keyGUID = paymentCacheBean.ctripPaymentDeviceInfosModel.mKeyGUID
        }
        SOTPCreator.getInstance(PayListSearchResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(
                PayOrderInfoCallBack(
                    paymentCacheBean,
                    startTime, mainThreadCallBack, activity
                )
            )
            .setShowDefaultLoading(supportFragmentManager)
            .setLoadingText(getString(R.string.pay_loading_default_text))
            .cancelOtherSession("sendGetPayOrderInfo")
            .create()
            .send()
    }

    /**
     * Looks up card details from a card number and records the outcome on paymentCacheBean and
     * cardBinData. The caller's callback only receives the response on the main thread. Nothing is
     * sent when either argument is null.
     */
    @JvmStatic
    fun sendGetCardInfo(
        paymentCacheBean: PaymentCacheBean?, cardBinData: CardBinData?,
        loadingFragmentManager: FragmentManager?, loadingText: String?,
        callback: PaySOTPCallback<QueryCardInfoByCardNoResponse>?
    ) {
        if (paymentCacheBean == null || cardBinData == null) {
            return
        }
        val request = QueryCardInfoByCardNoRequest()
        request.payToken = paymentCacheBean.orderInfoModel?.payOrderCommModel?.payToken
        request.orderId = paymentCacheBean.orderInfoModel.orderID
        request.cardNumber = cardBinData.cardNum
        request.iDCardType = cardBinData.iDCardType
        request.requestId = paymentCacheBean.requestID
        // The amount sent is the main order amount minus the travel money used. Example: 20000
        // with 5000 used sends 15000.
        request.cardAmount.priceValue = (paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue -
                paymentCacheBean.travelMoneyOfUsedWithoutServiceFee)
        payLogTrace(
            "o_pay_1301_insurance_cbu", "" + paymentCacheBean.orderInfoModel.orderID,
            "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum
        )
        // A sub-discount is sent only when cardBinData has one.
        cardBinData.discountSubModel?.let { request.sDiscountInfoModel = it }
        val callback1 = object : PaySOTPCallback<QueryCardInfoByCardNoResponse> {
            override fun onSucceed(response: QueryCardInfoByCardNoResponse) {
                paymentCacheBean.cardBinResult = response.result
                // Both lists are created or emptied before reuse, so results from an earlier
                // lookup never mix with this one.
                if (paymentCacheBean.cardBinCreditCardList == null) {
                    paymentCacheBean.cardBinCreditCardList = ArrayList()
                } else {
                    paymentCacheBean.cardBinCreditCardList.clear()
                }
                if (paymentCacheBean.cardBinCardInfoList == null) {
                    paymentCacheBean.cardBinCardInfoList = ArrayList()
                } else {
                    paymentCacheBean.cardBinCardInfoList.clear()
                }
                // A non-empty credit card list is stored as the response's own list. Otherwise a
                // copy of cardInfoList is stored, and the credit card list stays empty.
                if (response.creditCardList.size > 0) {
                    paymentCacheBean.cardBinCreditCardList = response.creditCardList
                } else {
                    paymentCacheBean.cardBinCardInfoList = ListUtil.cloneList(response.cardInfoList)
                }
                paymentCacheBean.cardBinMessageList = ListUtil.cloneList(response.resultMessageList)
                paymentCacheBean.cardBinResult = response.result
                paymentCacheBean.ctripQuickPayAgreementTitle = response.ctripQuickPayAgreementTitle
                // 更新折扣列表
                val discountList = ListUtil.cloneList(response.pDiscountInfoList)
                // The card's discount list is rebuilt as a sorted copy of the response discounts.
                cardBinData.discountModels = sortDiscountList(discountList)
                // 合并到优惠列表
                paymentCacheBean.apply {
                    // Response discounts are merged into the bean's full discount list with
                    // PaymentUtil.unionList, and the result is cast to ArrayList.
                    discountInfoList = PaymentUtil.unionList(discountInfoList, response.pDiscountInfoList) as ArrayList<PDiscountInformationModel>
                }
                // Results 33 and 34 remove the sent sub-discount from the cached discount model.
                // cardBinData.discountSubModel must then be non-null, or the !! throws.
                if (response.result == 33 || response.result == 34) {
                    // 优惠失效之后需要从当前可选优惠里中剔除
                    paymentCacheBean.discountCacheModel?.apply {
                        DiscountUtils.removeDiscount(this, cardBinData.discountSubModel!!.discountKey)
                    }
                }
                // The point alert text and the point model are taken from the response even when
                // the result is not 0.
                cardBinData.pointAlert = response.pointText
                cardBinData.pointModel = response.pointQueryInfoModel
                payLogTrace(
                    "o_pay_1301_success_response", "" + paymentCacheBean.orderInfoModel.orderID,
                    "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum
                )
            }

            // A transport failure sets cardBinResult to 1 and leaves the card lists as they were.
            override fun onFailed(error: SOTPClient.SOTPError?) {
                paymentCacheBean.cardBinResult = 1
                payLogTrace(
                    "o_pay_1301_fail_response", "" + paymentCacheBean.orderInfoModel.orderID,
                    "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum
                )
            }
        }
        // A null callback is replaced with the callback exposed by PaySOTPCallback.NULL, so the
        // builder always receives a non-null main-thread callback.
        val mainCallback = callback ?: PaySOTPCallback.NULL<QueryCardInfoByCardNoResponse>().NULL
        SOTPCreator.getInstance(QueryCardInfoByCardNoResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(mainCallback)
            .setSubThreadCallBack(callback1)
            .cancelOtherSession("sendGetCardInfo")
            .setShowDefaultLoading(loadingFragmentManager)
            .setLoadingText(loadingText ?: "")
            .create()
            .send()
    }

    /**
     * Queries extended order data. The ids come from payOrderCommModel, not from the cache bean.
     * Nothing is sent when either argument is null.
     */
    fun sendGetOrderExtend(
        payOrderCommModel: PayOrderCommModel?, paymentCacheBean: PaymentCacheBean?,
        callback: PaySOTPCallback<UnifiedQueryOrderExtendResponse>
    ) {
        if (payOrderCommModel == null || paymentCacheBean == null) {
            return
        }
        val request = UnifiedQueryOrderExtendRequest()
        request.requestId = payOrderCommModel.requestId
        request.orderId = payOrderCommModel.orderId
        request.payToken = payOrderCommModel.payToken
        // OrderExtendCallBack receives the caller's callback and the cache bean and handles the
        // response on the sub-thread path only.
        SOTPCreator.getInstance(UnifiedQueryOrderExtendResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(OrderExtendCallBack(callback, paymentCacheBean))
            .cancelOtherSession("sendGetOrderExtend")
            .create()
            .send()
    }

    /**
     * Sends an account change request. Password and phone are Base64-encoded when non-empty, and
     * the verification code is sent as given, null included. Results reach the caller through
     * mainThreadCallBack.
     */
    fun modifyAccount(
        password: String?,
        verCode: String?,
        phone: String?,
        mainThreadCallBack: PaySOTPCallback<ModifyAccountResponse>
    ) {
        val request = ModifyAccountRequest()
        request.requestType = 25
        request.platform = 2
        if (!TextUtils.isEmpty(password)) {
            val bytes = password!!.toByteArray()
            request.paymentPassword = Base64.encodeToString(bytes, Base64.DEFAULT)
        }
        // Uses the same version format as sendVerifyCode: 805 becomes "8.05".
        request.serviceVersion = "" + DecimalFormat("#0.00").format(RequestUtils.getServiceVersion().toDouble() / 100)
        val coord = CTLocationUtil.getCachedCoordinate()
        if (coord != null) {
            request.latitude = coord.latitude.toString() + ""
            request.longitude = coord.longitude.toString() + ""
        }
        // An empty or null phone leaves newInfo unset, and an empty password likewise leaves
        // paymentPassword unset.
        if (!TextUtils.isEmpty(phone)) {
            val bytes = phone!!.toByteArray()
            request.newInfo = Base64.encodeToString(bytes, Base64.DEFAULT)
        }
        request.newVerCode = verCode
        SOTPCreator.getInstance(ModifyAccountResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(object : PaySOTPCallback<ModifyAccountResponse> {
                override fun onSucceed(response: ModifyAccountResponse) {
                }

                override fun onFailed(error: SOTPClient.SOTPError?) {
                }
            })
            .setMainThreadCallBack(mainThreadCallBack)
            .cancelOtherSession("modifyAccount")
            .create()
            .send()
    }

    /**
     * Signs a bank payment contract for an order. The trace is written before the request is
     * built. The password is Base64-encoded when non-empty, and wallet data is attached only when
     * given.
     */
    fun signContractBankPay(
        password: String?,
        orderid: String?,
        infoWalletModel: TouchPayInfoWalletModel?,
        mainThreadCallBack: PaySOTPCallback<SignContractBankPayResponse>
    ) {
        payLogTrace("o_pay_send_signContractBankPay_request", "", "", "", "", "")
        val request = SignContractBankPayRequest()
        request.requestType = 2
        request.platform = 2
        request.source = 2
        request.orderId = orderid
        if (!TextUtils.isEmpty(password)) {
            val bytes = password!!.toByteArray()
            request.paymentPassword = Base64.encodeToString(bytes, Base64.DEFAULT)
        }
        // Version formatting and cached-location handling match modifyAccount: a version of 1200
        // becomes "12.00", and with no cached coordinate the location fields stay unset.
        request.serviceVersion = "" + DecimalFormat("#0.00").format(RequestUtils.getServiceVersion().toDouble() / 100)
        val coord = CTLocationUtil.getCachedCoordinate()
        if (coord != null) {
            request.latitude = coord.latitude.toString() + ""
            request.longitude = coord.longitude.toString() + ""
        }
        if (infoWalletModel != null) {
            request.touchPayInfoModel = infoWalletModel
        }
        // SignContractBankPayCallBack wraps mainThreadCallBack and is the only callback registered
        // for this request.
        SOTPCreator.getInstance(SignContractBankPayResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(SignContractBankPayCallBack(mainThreadCallBack))
            .cancelOtherSession("signContractBankPay")
            .create()
            .send()
    }

}
