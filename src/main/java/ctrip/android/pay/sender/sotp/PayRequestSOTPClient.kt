/*
 * Builds pay-list search requests and sends them through SOTPCreator, with the results delivered
 * to a sub-thread callback. sendGetPayInfo copies fields from a PaymentCacheBean into a request
 * via getPayListSearchRequest. It shows the default loading dialog on the given FragmentManager
 * and hands the response to SendGetPayInfoCallback along with a start timestamp used for timing.
 * requestPaymentInfo builds a smaller request from a ThirdPaymentVO and routes the response
 * through RequestPaymentInfoCallback, which fills that VO. Both callbacks post the final result to
 * the caller's callback on the UI thread.
 */
package ctrip.android.pay.sender.sotp

import android.app.Activity
import android.text.TextUtils

import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel
import ctrip.android.pay.foundation.server.model.ScenarioInformationModel
import ctrip.android.pay.foundation.server.model.WhitePaymentWayEntityModel
import ctrip.android.pay.foundation.server.service.PayListSearchRequest
import ctrip.android.pay.foundation.server.service.PayListSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.PayNetUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.isMemberLogin
import ctrip.android.pay.foundation.util.isWXpayInstalled
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.android.pay.view.interpolator.unionpay.UnionPayWorker
import ctrip.android.pay.view.sdk.ordinarypay.CreatePayOrder
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.sdk.ordinarypay.ThirdPayOrderInfoBuilder
import ctrip.business.handle.PriceType
import ctrip.business.util.WeChatUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.DateUtil
import ctrip.foundation.util.StringUtil

/**
 * 请求 SOTP 支付所需数据类
 */
object PayRequestSOTPClient {

    /**
     * 请求 PayList
     */
    fun sendGetPayInfo(
        supportFragmentManager: FragmentManager?,
        paymentCacheBean: PaymentCacheBean?,
        activity: Activity,
        mainThreadCallBack: PaySOTPCallback<PayListSearchResponse>
    ) {
        // When either argument is null this returns without sending anything, so
        // mainThreadCallBack is never called.
        if (supportFragmentManager == null || paymentCacheBean == null) {
            return
        }

        // The timestamp is taken before the request is built; SendGetPayInfoCallback subtracts it
        // from the current time and logs the elapsed time on both success and failure.
        val startTime = System.currentTimeMillis()
        payLogTrace("o_pay_get_paylistinfo", "" + paymentCacheBean.orderInfoModel.orderID, "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum, "", "")
        val callBack =
            SendGetPayInfoCallback(paymentCacheBean, startTime, mainThreadCallBack, activity)
        // The request bean is built on the calling thread before sending, and each send passes its
        // own tag to cancelOtherSession.
        SOTPCreator.getInstance(PayListSearchResponse::class.java)
            .setRequestBean(getPayListSearchRequest(paymentCacheBean))
            .setSubThreadCallBack(callBack)
            .setShowDefaultLoading(supportFragmentManager)
            .setLoadingText(getString(R.string.pay_loading_default_text))
            .cancelOtherSession("sendGetPayInfo")
            .create()
            .send()
    }

    /**
     * Maps the cache bean onto a new PayListSearchRequest; fields the bean leaves null or empty
     * are skipped in several places, so the request defaults stay in place.
     */
    private fun getPayListSearchRequest(paymentCacheBean: PaymentCacheBean): PayListSearchRequest {
        val req = PayListSearchRequest()
        req.serviceVersion = RequestUtils.getServiceVersion()
        req.platform = 2
        // Appends "4=" plus the current network description to whatever forStatistics already
        // holds, rather than replacing it.
        req.forStatistics =
            req.forStatistics + "4=" + PayNetUtil.getNetWorkDes(FoundationContextHolder.context)
        req.payListReqPayInfoModel.requestID = paymentCacheBean.requestID
        req.payListReqPayInfoModel.payType = OrdinaryPayUtil.getPayType(paymentCacheBean)
        // payee is subPayType shifted up by one, for example 0 becomes 1.
        req.payListReqPayInfoModel.payee = paymentCacheBean.subPayType + 1
        // payBitMap is written only when subUseEType is exactly 1, so its value is then 1; any
        // other subUseEType leaves the request default.
        if (paymentCacheBean.subUseEType == 1) {
            req.payListReqPayInfoModel.payBitMap = paymentCacheBean.subUseEType
        }

        req.payRestrictModel = paymentCacheBean.payRestrictModel
        // The name list is overwritten with the ways UnionPayWorker reports as supported,
        // replacing any list the bean's restrict model carried.
        req.payRestrictModel.sENameList =
            UnionPayWorker.getIUnionPayWorker().getAllSupportPayWays(FoundationContextHolder.context)
        req.orderInfoModel.businessEType = paymentCacheBean.mBuzTypeEnum
        req.orderInfoModel.orderID = paymentCacheBean.orderInfoModel.orderID
        req.orderInfoModel.orderDesc = paymentCacheBean.orderInfoModel.orderDesc
        req.orderInfoModel.currency = paymentCacheBean.orderInfoModel.mainCurrency
        // A new PriceType is built from the raw priceValue of the main order amount.
        req.orderInfoModel.orderAmount = PriceType(paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue)
        req.invoiceInfoModel.needInvoice = paymentCacheBean.isNeedInvoice
        req.invoiceInfoModel.invoiceDeliveryFee = paymentCacheBean.invoiceDeliveryFee
        req.invoiceInfoModel.includeInTotalPrice = paymentCacheBean.includeInTotalPrice

        // userSourceType is 10 when the WeChat pay mark is present and 0 otherwise.
        if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)) {
            req.sourceInfoModel.userSourceType = 10
        } else {
            req.sourceInfoModel.userSourceType = 0
        }

        req.extendInfoModel.paySort = paymentCacheBean.paySort

        val ctripPaymentDeviceInfosModel = paymentCacheBean.ctripPaymentDeviceInfosModel
        // deviceInfoModel is replaced only when both the bean's device container and its
        // mPayDeviceInformationModel are non-null; keyGUID is then copied onto it.
        if (ctripPaymentDeviceInfosModel != null) {
            val deviceInfo: PayDeviceInformationModel? = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel
            deviceInfo?.let {
                req.deviceInfoModel = it
                req.deviceInfoModel.keyGUID = paymentCacheBean.ctripPaymentDeviceInfosModel.mKeyGUID
            }
        }

        val lastGuranteeDay = paymentCacheBean.lastGuranteeDay
        // The last guarantee day is formatted by DateUtil into the string sent as limitExpireDate.
        val calendarStrBySimpleDateFormat = DateUtil.getCalendarStrBySimpleDateFormat(lastGuranteeDay, 6)
        req.extendInfoModel.limitExpireDate = calendarStrBySimpleDateFormat

        req.travelerInfoList = paymentCacheBean.travelerList
        // extendBitMap is derived by OrdinaryPayUtil from the raw stageCount, while stageCount
        // itself is clamped so negatives become 0, for example -1 gives 0 and 3 stays 3.
        req.extendInfoModel.extendBitMap = OrdinaryPayUtil.getExtendBitMap(paymentCacheBean.stageCount).toInt()
        req.stageCount = if (paymentCacheBean.stageCount >= 0) {
            paymentCacheBean.stageCount
        } else {
            0
        }
        // qunarExtendInfo is copied only when non-empty, so an empty value keeps the request
        // default.
        if (!TextUtils.isEmpty(paymentCacheBean.qunarExtendInfo)) {
            req.qunarExtendInfo = paymentCacheBean.qunarExtendInfo
        }

        // The first trace logs the raw insurance info, or "insuranceNull" if the list is empty,
        // and the second records whether parsing produced any entries; comparing them shows
        // whether entries were dropped by parseInsuranceInfo.
        val insuranceStrInfo = if (CommonUtil.isListEmpty(paymentCacheBean.insuranceInfos)) "insuranceNull" else "" + paymentCacheBean.insuranceInfos.toString()
        payLogTrace("o_pay_102_insurance_bu", "" + paymentCacheBean.orderInfoModel.orderID, "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum, "" + insuranceStrInfo, "")
        val insuranceList = PayBusinessUtil.parseInsuranceInfo(paymentCacheBean.insuranceInfos)
        if (!CommonUtil.isListEmpty(insuranceList)) {
            // Parsed entries are appended to the request's existing insurance list.
            req.insuranceInfoList.addAll(insuranceList)
        }
        payLogTrace("o_pay_102_insurance_cbu", "" + paymentCacheBean.orderInfoModel.orderID, "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum, if (CommonUtil.isListEmpty(insuranceList)) "insuranceNull" else "" + "insuranceNotNull", "")

        req.attach = paymentCacheBean.attach
        // myAccoutInfoModel is replaced only when the bean has account info.
        if (paymentCacheBean.myAccountInfo != null) {
            req.myAccoutInfoModel = paymentCacheBean.myAccountInfo
        }

        req.payOrderInfo = CreatePayOrder(paymentCacheBean).payOrderInfo

        // userStatus is 1 when isMemberLogin is false and 0 when a member is logged in.
        req.userStatus = if (!isMemberLogin()) 1 else 0

        return req
    }

    /**
     * 根据三方支付信息获取Token
     */
    fun requestPaymentInfo(
        mainThreadCallBack: PaySOTPCallback<PayListSearchResponse>,
        paymentVO: ThirdPaymentVO?
    ) {
        // A null VO returns without sending, and the callback is never invoked.
        paymentVO ?: return

        val request = PayListSearchRequest()
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        request.payListReqPayInfoModel.requestID = paymentVO.requestID
        request.payListReqPayInfoModel.payType = paymentVO.payDealType
        request.payListReqPayInfoModel.payee = paymentVO.payee
        request.orderInfoModel.businessEType = paymentVO.busType
        request.orderInfoModel.orderID = paymentVO.orderId
        request.orderInfoModel.orderDesc = paymentVO.orderDesc

        request.orderInfoModel.currency = paymentVO.currency
        request.orderInfoModel.orderAmount = PriceType(paymentVO.orderAmount)

        //设置标记
        if (isWXpayInstalled())
            // Each flag is ORed in independently: 0x8000 is set when isWXpayInstalled is true and
            // 0x40000 when the Alipay check is false, so with both apps installed only 0x8000 is
            // set.
            request.extendInfoModel.extendBitMap = request.extendInfoModel.extendBitMap or 0x8000
        if (!PackageUtils.isAlipayLocalInstalled())
            request.extendInfoModel.extendBitMap = request.extendInfoModel.extendBitMap or 0x40000
        val whiteId = paymentVO.thirdInfo.paymentWayId
        // A whitelist entry is appended only when the VO already carries a non-empty paymentWayId.
        if (!StringUtil.emptyOrNull(whiteId)) {
            val whiteBean = WhitePaymentWayEntityModel()
            whiteBean.whitePaymentWayID = whiteId
            request.payRestrictModel.whitePaymentWayIDList.add(whiteBean)
        }
        //场景id
        request.scenarioInfoModel = ScenarioInformationModel()
        request.scenarioInfoModel.category = paymentVO.category

        request.payOrderInfo = ThirdPayOrderInfoBuilder(paymentVO).build()

        val callBack = RequestPaymentInfoCallback(paymentVO, mainThreadCallBack)
        // Unlike sendGetPayInfo, no FragmentManager is passed to setShowDefaultLoading here.
        SOTPCreator.getInstance(PayListSearchResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(callBack)
            .setLoadingText(getString(R.string.pay_loading_default_text))
            .cancelOtherSession("requestPaymentInfo")
            .create()
            .send()
    }
}
