/*
 * Sends the pay services through SOTPCreator's builder. Each method builds a fresh request, sets
 * the callbacks, the loading and a session tag named after itself, then calls create().send().
 * Several methods attach a sub-thread callback that writes the answer into a model the caller
 * owns: PayAccountInfoModel, CommonGetAliInfoResponse, AuthViewModel or PayServerResult. The
 * caller's main-thread callback then reads that model. Apart from those models, which belong to
 * the callers, the object holds no state.
 */
package ctrip.android.pay.business.server

import android.os.Handler
import android.text.TextUtils
import android.util.Base64

import androidx.fragment.app.FragmentManager

import ctrip.android.pay.business.auth.model.AuthViewModel
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.model.PayAccountInfoModel
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.viewmodel.PayOrderCommModel
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.service.BankDataSearchRequest
import ctrip.android.pay.foundation.server.service.BankDataSearchResponse
import ctrip.android.pay.foundation.server.service.CommonGetAliInfoRequest
import ctrip.android.pay.foundation.server.service.CommonGetAliInfoResponse
import ctrip.android.pay.foundation.server.service.CommonSaveUserInfoRequest
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyRequest
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyResponse
import ctrip.android.pay.foundation.server.service.ExtendDataSearchRequest
import ctrip.android.pay.foundation.server.service.ExtendDataSearchResponse
import ctrip.android.pay.foundation.server.service.GetAccountInfoRequest
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse
import ctrip.android.pay.foundation.server.service.GetAliInfoStrServiceResponse
import ctrip.android.pay.foundation.server.service.PaymentSignContractRequest
import ctrip.android.pay.foundation.server.service.PaymentSignContractResponse
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoRequest
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoResponse
import ctrip.android.pay.foundation.server.service.SaveUserInfoServiceResponse
import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceRequest
import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.viewmodel.PayServerResult
import ctrip.business.comm.SOTPClient

/**
 * The older pay services that are not tied to the pay-type page: bank and extend data
 * increments, account info (password / fingerprint / real-name state), the Alipay real-name
 * steps, withholding sign, agreement query and the travel-ticket password check.
 */
object PayBusinessSOTPClient {

    /** Debit-card data newer than the local version tokenid; stored as version checkmark. */
    fun sendGetBankDataSearch(checkmark: Int, tokenid: Int) {
        // A fresh request per call, so nothing carries over between two searches.
        val request = BankDataSearchRequest()
        // the data kinds 1, 2 and 8: the rows are stored for them (PaymentDBUtil.updateDebitCardData)
        request.dataType = 11
        // tokenid is the local version the search starts from; checkmark is only handed to the
        // callback as the version to record.
        request.dataVersion = tokenid
        // The callback also gets the request, so the version asked for stays paired with the
        // answer.
        SOTPCreator.getInstance(BankDataSearchResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(SendGetBankDataSearchSubThreadCallBack(request, checkmark))
            .cancelOtherSession("sendGetBankDataSearch")
            .create()
            .send()
    }

    /** All debit-card data from the local version on; the outcome goes to handler (16 data, 1 none). */
    fun sendGetBankDataSearch(handler: Handler?) {
        val request = BankDataSearchRequest()
        request.dataType = 11
        // The version comes from the local table; a missing or unparsable value makes localVersion
        // return 0.
        request.dataVersion = localVersion(PaymentDBUtil.KEY_DEBITCARD_VERSION_NAME)
        SOTPCreator.getInstance(BankDataSearchResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(SendGetBankDataSearchHandlerCallBack(handler, request))
            .cancelOtherSession("sendGetBankDataSearch")
            .create()
            .send()
    }

    /** Extend data newer than the local version tokenid; stored as version checkmark. */
    fun sendGeExtendDataSearch(checkmark: Int, tokenid: Int) {
        val request = ExtendDataSearchRequest()
        // Only the version is set here; the callback gets checkmark but not the request.
        request.dataVersion = tokenid
        SOTPCreator.getInstance(ExtendDataSearchResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(SendGeExtendDataSearchCallBack(checkmark))
            .cancelOtherSession("sendGeExtendDataSearch")
            .create()
            .send()
    }

    private fun localVersion(key: String): Int {
        // Integer.parseInt throws on null or non-digits, e.g. "abc", and the catch turns that into
        // 0, so the search is sent from version 0.
        return try {
            Integer.parseInt(PaymentDBUtil.getTableVersionByKey(key))
        } catch (e: Exception) {
            0
        }
    }

    /** Withholding sign or its query (31003301); the sub-thread callback only logs. */
    fun sendThirdSignOrQuery(
        model: PayAgreementSignedModel,
        supportFragmentManager: FragmentManager?,
        mainThreadCallBack: PaySOTPCallback<PaymentSignContractResponse>?,
        loadingText: String
    ) {
        // Logged before the request is built, with the order id and business type as strings.
        payLogTrace("o_pay_sendAgreementSigned_request", model.orderId.toString(), "", model.busType.toString(), "", "")
        val request = PaymentSignContractRequest()
        // Service version and platform are filled as in the account, Alipay, user-info and ticket
        // requests.
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        request.businessEType = model.busType
        request.brandId = model.brandId
        request.orderID = model.orderId
        val creator = SOTPCreator.getInstance(PaymentSignContractResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(SendThirdSignOrQuerySubThreadCallBack(model))
            .setShowDefaultLoading(supportFragmentManager)
            .setLoadingText(loadingText)
            .cancelOtherSession("sendThirdSignOrQuery")
        // Without a main-thread callback, only the logging sub-thread callback sees the answer.
        if (mainThreadCallBack != null) {
            creator.setMainThreadCallBack(mainThreadCallBack)
        }
        creator.create().send()
    }

    /**
     * The account state (31001501): whether a pay password is set (bit 2) and fingerprint pay is
     * open (bit 4). With an account model given, the answer is written into it first.
     */
    fun sendGetAccountInfo(
        traceModel: LogTraceViewModel,
        deviceInfosModel: CtripPaymentDeviceInfosModel,
        payAccountInfoModel: PayAccountInfoModel?,
        isShowDialog: Boolean,
        mainThreadCallBack: PaySOTPCallback<GetAccountInfoResponse>,
        supportFragmentManager: FragmentManager?,
        orderCommModel: PayOrderCommModel?
    ) {
        val request = GetAccountInfoRequest()
        // 2 or 4 is 6, so one request asks for both the password bit and the fingerprint bit.
        request.opBitMap = 2 or 4
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.businessEType = traceModel.buzTypeEnum
        // The comm model wins over the trace model; without a comm model, requestId falls back to
        // the trace's value, then "", and payToken is "".
        request.orderID = orderCommModel?.orderId ?: traceModel.orderId
        request.requestID = orderCommModel?.requestId ?: (traceModel.requestId ?: "")
        request.payToken = orderCommModel?.payToken ?: ""
        request.keyGUID = deviceInfosModel.mKeyGUID
        request.deviceInfoModel = deviceInfosModel.mPayDeviceInformationModel
        PayLogTraceUtil.logTrace(traceModel, "o_pay_sendGetAccountInfo_31001501")
        // isShowDialog false passes null in place of the fragment manager, so the loading depends
        // on that flag as well as on the manager.
        val creator = SOTPCreator.getInstance(GetAccountInfoResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(mainThreadCallBack)
            .setShowDefaultLoading(if (isShowDialog) supportFragmentManager else null)
            .cancelOtherSession("sendGetAccountInfo")
        // Only with an account model is a sub-thread callback attached; otherwise
        // mainThreadCallBack alone gets the answer.
        if (payAccountInfoModel != null) {
            creator.setSubThreadCallBack(SendGetAccountInfoForFastPayCallBack(request, payAccountInfoModel, traceModel))
        }
        creator.create().send()
    }

    /** The real-name state of the account (request built by the caller, bit 0x08). */
    @JvmStatic
    fun fetchRealNameInfo(
        request: GetAccountInfoRequest,
        mainThreadCallBack: PaySOTPCallback<GetAccountInfoResponse>,
        supportFragmentManager: FragmentManager?
    ) {
        // The request is sent exactly as the caller built it: no platform or service version is
        // filled here, unlike in sendGetAccountInfo.
        SOTPCreator.getInstance(GetAccountInfoResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(mainThreadCallBack)
            .setShowDefaultLoading(supportFragmentManager)
            .cancelOtherSession("fetchRealNameInfo")
            .create()
            .send()
    }

    /** The string Alipay's authorisation starts with; kept in aliInfoResponse before the caller hears. */
    fun requestAlipayRealNameInfo(
        request: CommonGetAliInfoRequest,
        aliInfoResponse: CommonGetAliInfoResponse,
        supportFragmentManager: FragmentManager?,
        mainThreadCallBack: PaySOTPCallback<GetAliInfoStrServiceResponse>
    ) {
        // These overwrite any platform or version the caller set.
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        SOTPCreator.getInstance(GetAliInfoStrServiceResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(object : PaySOTPCallback<GetAliInfoStrServiceResponse> {
                override fun onSucceed(response: GetAliInfoStrServiceResponse) {
                    // A non-zero result and a transport failure both leave aliAuthInfo as "", so
                    // callers can't tell the two apart from this field alone.
                    aliInfoResponse.aliAuthInfo = if (response.result == 0) response.aliAuthInfo else ""
                }

                override fun onFailed(error: SOTPClient.SOTPError?) {
                    aliInfoResponse.aliAuthInfo = ""
                }
            })
            .setMainThreadCallBack(mainThreadCallBack)
            .setShowDefaultLoading(supportFragmentManager)
            .cancelOtherSession("requestAlipayRealNameInfo")
            .create()
            .send()
    }

    /** Saves the real-name info the user confirmed. */
    fun saveUserInfo(
        request: CommonSaveUserInfoRequest,
        mainThreadCallBack: PaySOTPCallback<SaveUserInfoServiceResponse>,
        supportFragmentManager: FragmentManager?,
        loadingProgressListener: LoadingProgressListener?
    ) {
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        SOTPCreator.getInstance(SaveUserInfoServiceResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(mainThreadCallBack)
            .setShowDefaultLoading(supportFragmentManager)
            .setLoadingProgressListener(loadingProgressListener)
            .cancelOtherSession("saveUserInfo")
            .create()
            .send()
    }

    /**
     * The user info the account holds for the auth (name of the Alipay user). The answer is kept in
     * the view model: the name, and for result 2 the error code and message the dialog shows.
     */
    fun getPayShowUserInfo(
        viewModel: AuthViewModel,
        supportFragmentManager: FragmentManager?,
        mainThreadCallBack: PaySOTPCallback<ShowUserInfoServiceResponse>
    ) {
        val request = ShowUserInfoServiceRequest()
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.requestID = viewModel.requestID
        request.orderID = viewModel.orderID
        request.category = viewModel.currentUserInfoSaveFlag
        request.cardInfoID = viewModel.cardInfoID
        request.aliPayUID = viewModel.aliPayUID
        request.authCode = viewModel.authCode
        request.payToken = viewModel.payToken
        // The error fields are reset before sending, so values left by an earlier call aren't read
        // as this call's answer.
        viewModel.errorCode = 0
        viewModel.errorAuthMessage = ""
        payLogTrace("o_pay_get_payShowUserInfo", "" + viewModel.orderID, viewModel.requestID, "" + viewModel.busType, "", "")
        SOTPCreator.getInstance(ShowUserInfoServiceResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(object : PaySOTPCallback<ShowUserInfoServiceResponse> {
                override fun onSucceed(response: ShowUserInfoServiceResponse) {
                    // The user name is copied for every successful answer, including result 2.
                    viewModel.payGetShowUserInfo.userName = response.userName
                    // Only result 2 records an error; any other non-zero result leaves errorCode
                    // at 0.
                    if (response.result == 2) {
                        viewModel.errorCode = 2
                        viewModel.errorAuthMessage = response.resultMessage
                    }
                }

                override fun onFailed(error: SOTPClient.SOTPError?) {
                    // A null error gives errorCode 0 and an empty message, the same as no error.
                    viewModel.errorCode = error?.errorCode ?: 0
                    viewModel.errorAuthMessage = error?.errorInfo ?: ""
                }
            })
            .setShowDefaultLoading(supportFragmentManager)
            .setMainThreadCallBack(mainThreadCallBack)
            .cancelOtherSession("getPayShowUserInfo")
            .create()
            .send()
    }

    /**
     * The agreement state of a card (withholding). The result is also kept in [result] before
     * the caller hears.
     */
    fun queryAgreementInfo(
        creditType: Int,
        clientID: Long,
        cardInfoId: Int,
        cardToken: String,
        agreementNo: String?,
        result: PayServerResult?,
        supportFragmentManager: FragmentManager?,
        mainThreadCallBack: PaySOTPCallback<QueryAgreementInfoResponse>,
        loadingText: String,
        loadingProgressListener: LoadingProgressListener?
    ) {
        val request = QueryAgreementInfoRequest()
        request.creditType = creditType
        request.clientID = clientID
        request.cardInfoId = cardInfoId
        request.cardToken = cardToken
        // A null agreement number is sent as "".
        request.agreementNo = agreementNo ?: ""
        SOTPCreator.getInstance(QueryAgreementInfoResponse::class.java)
            .setRequestBean(request)
            .setSubThreadCallBack(object : PaySOTPCallback<QueryAgreementInfoResponse> {
                override fun onSucceed(response: QueryAgreementInfoResponse) {
                    // result is optional; when it is null, neither branch writes anything.
                    result?.result = response.resultCode
                    result?.resultMessage = response.resultMessage
                }

                override fun onFailed(error: SOTPClient.SOTPError?) {
                    // Without an error object, the code falls back to PayServerResult.FAILED.
                    result?.result = error?.errorCode ?: PayServerResult.FAILED
                    result?.resultMessage = error?.errorInfo ?: ""
                }
            })
            .setMainThreadCallBack(mainThreadCallBack)
            .setShowDefaultLoading(supportFragmentManager)
            .setLoadingText(loadingText)
            .setLoadingProgressListener(loadingProgressListener)
            .cancelOtherSession("queryAgreementInfo")
            .create()
            .send()
    }

    /** Checks the pay (travel-ticket) password; it goes Base64-encoded like the other password services. */
    fun sendVerifyTravelTicket(
        password: String?,
        supportFragmentManager: FragmentManager?,
        mainThreadCallBack: PaySOTPCallback<CustomerTicketVerifyResponse>,
        loadingText: String
    ) {
        val request = CustomerTicketVerifyRequest()
        request.platform = 2
        request.serviceVersion = RequestUtils.getServiceVersion()
        // The !! holds because isEmpty is false only for a non-null, non-empty string; a null or
        // empty password leaves paymentPassword unset.
        if (!TextUtils.isEmpty(password)) {
            // Kotlin's toByteArray uses UTF-8, and Base64.DEFAULT appends a line break; e.g.
            // "123456" becomes "MTIzNDU2" followed by a newline.
            request.paymentPassword = Base64.encodeToString(password!!.toByteArray(), Base64.DEFAULT)
        }
        SOTPCreator.getInstance(CustomerTicketVerifyResponse::class.java)
            .setRequestBean(request)
            .setMainThreadCallBack(mainThreadCallBack)
            .setShowDefaultLoading(supportFragmentManager)
            .setLoadingText(loadingText)
            .cancelOtherSession("sendVerifyTravelTicket")
            .create()
            .send()
    }
}
