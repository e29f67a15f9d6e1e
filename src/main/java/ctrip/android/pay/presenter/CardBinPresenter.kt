/*
 * Drives a card-number entry screen in the payment flow: it checks the typed number, sends a
 * card-info request, then turns the result code left in the payment cache bean into a toast, a
 * limit alert, a discount or point dialog, or a final CardBinCallback.onResult carrying the card,
 * the debit flag and a discount. The view supplies the number, the soft keyboard and the host
 * fragment. Between the request and later dialog buttons the presenter keeps cardTableModel,
 * isDebitAli, cardBinData and discountMessage, so submit or chooseBank must run before any of
 * those callbacks fire. Each onResult call here is paired with dismissing the fragment. Opening
 * the H5 bind-card page registers the presenter as a new-intent listener, and the flow finishes in
 * onNewIntent.
 */
package ctrip.android.pay.presenter

import android.content.Intent
import android.util.Pair
import android.view.View

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.foundation.listener.NewIntentListener
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.service.QueryCardInfoByCardNoResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PaySpanFormatter
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogPage
import ctrip.android.pay.foundation.viewmodel.CardTableModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.commonview.CommonChoiceView
import ctrip.android.pay.view.fragment.CardBinFragment
import ctrip.android.pay.view.iview.ICardBinView
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity
import ctrip.android.pay.view.utils.LogTraceUtil
import ctrip.android.pay.view.utils.MyAccountUtil
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.utils.filterCoupons
import ctrip.android.pay.view.utils.getFirstSupportDiscount
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.viewmodel.CardBinData
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SOTPClient
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.StringUtil

/**
 * Constructor arguments are copied into fields in init; a non-null discount or fromRecommend set
 * to true changes both point handling and the oversea-card check.
 */
class CardBinPresenter(
    cacheBean: PaymentCacheBean?,
    callback: CardBinFragment.CardBinCallback?,
    discount: PDiscountInformationModel?,
    fromRecommend: Boolean
) : CommonPresenter<ICardBinView>(),
    NewIntentListener {

    /**
     * The dialog tags name the fragments shown by AlertUtils; TAG_DIALOG_DISCOUNT is also the only
     * tag getCustomView builds a view for.
     */
    companion object {
        const val SESSION_CARD_BIN = "SESSION_CARD_BIN"

        const val TAG_DIALOG_POINT = "card.bin.dialog.point"
        const val TAG_DIALOG_DISCOUNT = "card.bin.dialog.discount"
    }

    /**
     * Card resolved by the last lookup or bank choice, always a clone; dialog buttons and
     * onNewIntent read it after onCardBindSuccess.
     */
    internal var cardTableModel: CardTableModel? = null
    /**
     * Recomputed on every onCardBindSuccess; the callbacks force-unwrap it.
     */
    internal var isDebitAli: Boolean? = true
    internal var cardBinCallback: CardBinFragment.CardBinCallback? = null
    internal var discount: PDiscountInformationModel? = null
    private var mLogModel: LogTraceViewModel? = null
    private var mCacheBean: PaymentCacheBean? = null
    /**
     * Refreshed from the view by each checkData call and copied into the resolved card.
     */
    private var cardNo = ""
    private var fromRecommend: Boolean = false
    /**
     * Set from the message list just before a discount dialog; read by showDiscountAlert and
     * getCustomView.
     */
    private var discountMessage: String? = null
    private var fromDebit: Boolean? = null
    /**
     * Rebuilt per submit or chooseBank; its point model, point alert and discount list are read
     * when the lookup returns.
     */
    private var cardBinData: CardBinData? = null


    /**
     * Log model comes from the cache bean once, so logCode and logTrace use the bean given at
     * construction.
     */
    init {
        mCacheBean = cacheBean
        cardBinCallback = callback
        this.discount = discount
        this.fromRecommend = fromRecommend
        mLogModel = LogTraceUtil.getLogTraceViewModel(mCacheBean)
    }

    /**
     * Request callback passed by requestCardInfo.
     */
    inner class BusinessCallback : PaySOTPCallback<QueryCardInfoByCardNoResponse> {
        /**
         * The response object is ignored; onResponse reads the result code and lists from
         * mCacheBean.
         */
        override fun onSucceed(response: QueryCardInfoByCardNoResponse) {
            onResponse()
        }

        /**
         * A null error shows nothing and the keyboard is not reopened.
         */
        override fun onFailed(error: SOTPClient.SOTPError?) {
            if (error != null) {
                CommonUtil.showToast(error.errorInfo)
            }
        }
    }

    /**
     * Example: cardBinResult 2 logs c_pay_error_bin2_new and toasts the message list entry of type
     * 2; cardBinResult 31 with a card found goes to onCardBindSuccess with the discount alert on.
     */
    private fun onResponse() {
        var message: String? = null
        val result = mCacheBean?.cardBinResult
        when {
            // A null code or one outside 0–3 and 31–35 matches no branch, so only the final trace
            // is written.
            emptyResult(result) -> {
                cardTableModel = findCard()
                if (cardTableModel == null) {
                    // No card found reuses the message of code 2.
                    message = getMessageByKey(2)
                    PayLogTraceUtil.logTrace("o_pay_card_bin_card_model_null", Pair("msg", message))
                } else {
                    // Code 0 passes showDiscountAlert false, codes 31–35 pass true; result is
                    // non-null here, so the elvis never applies.
                    onCardBindSuccess(cardTableModel!!, result != 0, result ?: 0)
                }
            }
            result == 1 -> {
                logCode("c_pay_error_bin1_new")
                message = getMessageByKey(result)
            }
            result == 2 -> {
                logCode("c_pay_error_bin2_new")
                message = getMessageByKey(result)
            }
            result == 3 -> {
                logCode("c_pay_bank_maintenance_new")
                message = getMessageByKey(result)
            }
        }

        // Reopening the keyboard lets the user retype after any error toast.
        if (!StringUtil.emptyOrNull(message)) {
            CommonUtil.showToast(message)

            view?.showSoftInput()
        }

        // A null code or message is logged as the text "null".
        PayLogTraceUtil.logTrace("o_pay_card_bin_result", Pair("result", result.toString()), Pair("msg", message.toString()))
    }

    // Result codes for which the card information was returned
    private fun emptyResult(result: Int?) =
        result == 0 ||
                result == 31 ||
                result == 32 ||
                result == 33 ||
                result == 34 ||
                result == 35

    /**
     * Credit cards from the lookup win over card-info entries; the first database hit is returned
     * at once.
     */
    private fun findCard(): CardTableModel? {
        var cardTableModel: CardTableModel? = null
        val creditCardList = mCacheBean?.cardBinCreditCardList
        if (creditCardList != null) {
            for (card in creditCardList) {
                cardTableModel = PaymentDBUtil.getCardTableModelsFromDB(card, false)
                if (cardTableModel != null) {
                    return cardTableModel
                }
            }
        }
        val cardInfoList = mCacheBean?.cardBinCardInfoList
        if (cardInfoList != null) {
            for (model in cardInfoList) {
                // Only entries with bit 1, 2 or 4 of cardType are looked up, e.g. cardType 6
                // passes, cardType 8 is skipped.
                if (model.cardType and 1 == 1 ||
                    model.cardType and 2 == 2 ||
                    model.cardType and 4 == 4) {
                    cardTableModel = getModelByCardTypeID(model.cardTypeID)
                }
                // Reaching this loop means the first loop found nothing, so the first matching
                // entry ends the search.
                if (cardTableModel != null) {
                    break
                }
            }
        }
        return cardTableModel
    }

    /**
     * Example: limit 50000 and stillNeedToPay 60000 make isOverLimit true; a zero limit skips the
     * check.
     */
    private fun onCardBindSuccess(cardTable: CardTableModel, showDiscountAlert: Boolean, rc: Int) {
        var isOverLimit = false
        if (cardTable.maxPayLimitAmount.priceValue != 0L) {
            var needPay = 0L
            val stillNeedToPay = mCacheBean?.stillNeedToPay
            if (stillNeedToPay != null) {
                needPay = stillNeedToPay.priceValue
            }
            isOverLimit = needPay > cardTable.maxPayLimitAmount.priceValue
        }
        // The typed number is stored on the card handed back.
        cardTable.cardNum = cardNo
        // The lookup names the point rule of a card with points: the card page asks for them.
        cardBinData?.pointModel?.pointRuleId?.takeIf { it.isNotEmpty() }?.let {
            cardTable.pointInfo.isSupportPoint = true
            cardTable.pointInfo.pointID = it
        }
        // A NULL card type category counts as the debit flag passed to onResult.
        isDebitAli = cardTable.cardTypeCategory == PaymentCardTypeCategoryEnum.NULL
        // An over-limit card never reaches onResult from this method; only a non-NULL category
        // gets this alert.
        if (!isDebitAli!! && isOverLimit) {
            // The {0} placeholder becomes the currency sign plus the display limit; an empty text
            // falls back to the default limit string.
            var message: String? = mCacheBean?.getStringFromTextList("31000101-15")
            if (message.isNullOrEmpty())
                message = getString(R.string.pay_card_limit_default_info)
            else
                message = message.replace("{0}", getString(R.string.pay_rmb) + cardTable.maxPayLimitAmount.getPriceValueForDisplay())

            view?.getFragment()?.let { fragment ->
                AlertUtils.showExcute(fragment, "",
                    message,
                    fragment.getString(R.string.pay_change_pay_type),
                    fragment.getString(R.string.pay_reinput),
                    "DIALOG_CARD_BIN_CARD_AMOUNT_LIMITED", false, false,
                    object : CtripDialogHandleEvent {
                        // Choosing another payment type closes the card-bin fragment.
                        override fun callBack() {
                            fragment.dismissSelf()
                        }
                    }, object : CtripDialogHandleEvent {
                        // Re-input clears the number so the user can enter another card.
                        override fun callBack() {
                            view?.clearEditText()
                        }
                    })
            }
        }
        if (!isOverLimit) {
            var handled = false
            // handleDiscountResult returns true on every path, so for codes 31–35 point handling
            // and the default result are skipped.
            if (showDiscountAlert) {
                discountMessage = buildDiscountMessage(rc)
                handled = handleDiscountResult(rc, cardTable.supportedDiscountKeys)
            }

            if (!handled) {
                handled = handlePointResult(cardTable)
            }
            if (!handled) {
                // Default finish: no discount or point step intervened, so the card goes back with
                // the discount given at construction.
                view?.getFragment()?.dismissSelf()
                cardBinCallback?.onResult(cardTable as CreditCardViewItemModel, isDebitAli!!, discount, 0)
            }

            PayLogTraceUtil.logTrace("o_pay_card_bin_success", Pair("handled", handled.toString()), Pair("discountAlert", showDiscountAlert.toString()))
        }

    }

    fun setFromDebit(fromDebit: Boolean) {
        this.fromDebit = fromDebit
    }

    /**
     * Without a host fragment no request is sent.
     */
    private fun requestCardInfo(data: CardBinData?) {
        view?.getFragment()?.let { fragment ->
            PaymentSOTPClient.sendGetCardInfo(mCacheBean, data, fragment.fragmentManager,
                getString(R.string.pay_loading_default_text), BusinessCallback())
        }
    }

    /**
     * Page log uses an empty order id when no order info exists.
     */
    fun logPage() {
        mCacheBean?.let {
            val orderId = if (it.orderInfoModel != null) it.orderInfoModel?.orderID else ""
            payLogPage(
                "pay_bin",
                orderId.toString(),
                it.requestID,
                it.mBuzTypeEnum.toString()
            )
        }
    }

    fun logCode(code: String) {
        PayLogTraceUtil.logCode(mLogModel, code)
    }

    internal fun logTrace(code: String) {
        PayLogTraceUtil.logTrace(mLogModel, code)
    }

    /**
     * Returns the first message whose itemType equals key; a missing or blank one falls back to
     * the network-error text.
     */
    private fun getMessageByKey(key: Int): String {
        var message: String = ""
        mCacheBean?.let {
            val basicItemList = it.cardBinMessageList
            if (basicItemList != null) {
                for (item in basicItemList) {
                    if (item.itemType == key) {
                        message = item.itemValue
                        break
                    }
                }
            }
        }
        if (message.isNullOrBlank()) {
            message = getString(R.string.pay_foundation_network_error)
        }
        return message
    }

    /**
     * The credit bank list is searched before the debit list, so a shared id resolves to the
     * credit entry.
     */
    private fun getModelByCardTypeID(item: Int): CardTableModel? {
        var model: CardTableModel? = null
        mCacheBean?.let {
            var modelList: ArrayList<CardTableModel>? = it.bankListOfCredit
            model = findByCardTypeId(modelList, item)
            if (model == null) {
                modelList = it.bankListOfDebit
                model = findByCardTypeId(modelList, item)
            }
        }
        return model
    }

    /**
     * Returns a clone so later edits leave the bank list untouched; id 0 never matches.
     */
    private fun findByCardTypeId(modelList: ArrayList<CardTableModel>?, cardTypeId: Int): CardTableModel? {
        if (modelList != null) {
            for (model in modelList) {
                if (cardTypeId == model.cardTypeId) {
                    if (cardTypeId != 0) {
                        return model.clone()
                    }
                }
            }
        }
        return null
    }

    /**
     * Three outcomes: one coupon alert, the first supported discount when every coupon is filtered
     * out, or a dialog built from the filtered list.
     */
    private fun handleDiscountResult(result: Int, tabIds: String): Boolean {
        // Codes 33 and 34 first clear all half-screen fragments.
        if (result == 33 || result == 34) {
            removeHalfScreenAllFragment(view?.getFragment()?.fragmentManager)
        }
        val discountModels = filterCoupons(cardBinData?.discountModels)
        // Codes 35 or 31 with exactly one usable coupon get the simple alert offering that coupon.
        if ((result == 35 || result == 31) && discountModels != null && discountModels.size == 1) {
            showDiscountAlert(null, discountModels[0])
            return true
        } else if (!CommonUtil.isListEmpty(cardBinData?.discountModels) && CommonUtil.isListEmpty(discountModels)) {
            cardBinCallback?.onResult(cardTableModel as CreditCardViewItemModel?, isDebitAli!!,
                    mCacheBean!!.discountInfoList.getFirstSupportDiscount(mCacheBean!!.stillNeedToPay.priceValue, tabIds), 0)
            view?.getFragment()?.dismissSelf()
            return true
        }
        // An empty filtered list gives the simple alert with no coupon; otherwise the choice
        // dialog.
        showDiscountAlert(discountModels, null)
        return true
    }

    /**
     * Both branches act only when the card supports points and needs a bind id; without a discount
     * and not from a recommendation the user is asked first, otherwise the bind page opens
     * directly.
     */
    private fun handlePointResult(cardTable: CardTableModel): Boolean {
        val pointModel = cardTable.pointInfo
        if (discount == null && !fromRecommend) {
            if (pointModel.pointSupported && pointModel.bindIdRequired) {
                // The lookup must carry point alert text here, because the force-unwrap throws on
                // null.
                val message = cardBinData?.pointAlert!!
                showPointAlert(message)
                return true
            }
        } else {
            if (pointModel.pointSupported && pointModel.bindIdRequired) {
                go2H5BindCardPage()
                return true
            }
        }
        return false
    }

    /**
     * Bind opens the H5 page; cancel returns the card without points, with code 0.
     */
    private fun showPointAlert(message: String) {
        view?.getFragment()?.let { fragment ->
            AlertUtils.showExcute(fragment, "", message, getString(R.string.pay_foundation_bind_bank_card),
                getString(R.string.pay_foundation_cancel_and_pay_directly),
                TAG_DIALOG_POINT, false, false, false, object : CtripDialogHandleEvent {
                    override fun callBack() {
                        go2H5BindCardPage()
                    }
                }, object : CtripDialogHandleEvent {
                    override fun callBack() {
                        fragment.dismissSelf()

                        cardBinCallback?.onResult(
                            cardTableModel as CreditCardViewItemModel?, isDebitAli!!,
                            discount,
                            0
                        )
                    }
                })
        }
    }

    /**
     * Returns (false, "") for debit, for a given discount or a recommendation, and when no foreign
     * card exists; a null cache bean yields null.
     */
    fun supportOverseaCard(fromDebit: Boolean): kotlin.Pair<Boolean, String>? {
        this.fromDebit = fromDebit
        if (fromDebit) {
            return kotlin.Pair(false, "")
        }

        return if (discount == null && !fromRecommend) {
            var result: kotlin.Pair<Boolean, String>? = null
            mCacheBean?.let {
                if (it.isHaveForeignCard) {
                    val foreignCardInfo: String? = it.getStringFromTextList("31000101-46")
                    val foreignCardToFront = if (foreignCardInfo.isNullOrEmpty()) {
                        ""
                    } else {
                        // The foreign-card text is shown only with a positive charge, its {0}
                        // replaced by the formatted charge; otherwise the text is empty.
                        if (it.foreignCardCharge > 0) {
                            val chargeString =
                                PayUtil.getChargeContent(it.foreignCardCharge)
                            foreignCardInfo.replace("{0}", chargeString)
                        } else {
                            ""
                        }
                    }

                    result = kotlin.Pair(
                        true,
                        foreignCardToFront
                    )
                } else {
                    result = kotlin.Pair(false, "")
                }
            }
            // This return leaves the whole function from inside the if expression.
            return result
        } else {
            kotlin.Pair(false, "")
        }
    }

    /**
     * Returns false and toasts when the view gives no number or an empty one.
     */
    private fun checkData(): Boolean {
        cardNo = view?.getCardNum() ?: ""
        val error = cardNo.isEmpty()

        if (error) {
            CommonUtil.showToast(getString(R.string.error_input_card_number))
        }
        return !error
    }

    /**
     * Lookup path: the evaluated discount rides along in the request data.
     */
    fun submit() {
        if (checkData()) {
            view?.hideSoftInput()
            cardBinData = CardBinData(cardNo)
            val discountModel = PaymentUtil.evaluateDiscount(discount)
            cardBinData?.discountSubModel = discountModel
            requestCardInfo(cardBinData)
        }
    }

    /** The bank picked from the bank list is the card of the number typed (its limit, discount and points as a lookup's card). */
    fun chooseBank(bank: CardTableModel) {
        if (checkData()) {
            view?.hideSoftInput()
            cardBinData = CardBinData(cardNo)
            // Cloning keeps the card number and point edits off the bank list entry.
            cardTableModel = bank.clone()
            // Code 0 with no discount alert sends the bank straight to the limit, point and result
            // steps.
            onCardBindSuccess(cardTableModel!!, false, 0)
        }
    }

    /**
     * Builds the discount choice list; dismissing reopens the keyboard, picking an item returns
     * that coupon.
     */
    fun getCustomView(tag: String?): View? {
        when (tag) {
            TAG_DIALOG_DISCOUNT -> {
                // Recomputed with the same filter handleDiscountResult used, so positions line up
                // while cardBinData is unchanged.
                val discountList = filterCoupons(cardBinData?.discountModels)
                view?.getFragment()?.let { fragment ->
                    val context = fragment.activity!!
                    val builder = CommonChoiceView.Builder(context)
                    builder.setMessage(discountMessage ?: "")
                        .setBottom(fragment.getString(R.string.pay_card_not_enough_item_close)) {
                            logTrace("o_pay_card_bin_discount_unselected_other_available")
                            CtripFragmentExchangeController.removeFragment(fragment.fragmentManager, TAG_DIALOG_DISCOUNT)
                            view?.showSoftInput()
                        }
                        .setOnItemClickListener(CommonChoiceView.OnItemClickListener { parent, view, position ->
                            logTrace("o_pay_card_bin_discount_selected_other_available")
                            CtripFragmentExchangeController.removeFragment(fragment.fragmentManager, TAG_DIALOG_DISCOUNT)
                            fragment.dismissSelf()
                            // Position indexes the list in the order items are added below.
                            val discountModel = discountList?.get(position)
                            cardBinCallback?.onResult(
                                cardTableModel as CreditCardViewItemModel?, isDebitAli!!,
                                discountModel,
                                0
                            )
                        })
                    if (discountList != null) {
                        for (model in discountList) {
                            builder.addItem(model.discountTitle)
                        }
                    }
                    return builder.build()
                }
            }
        }
        // Any other tag, or no host fragment, gives no custom view.
        return null
    }

    /**
     * The parameter discount hides the field, so the continue button returns the coupon passed in,
     * or null when none was.
     */
    private fun showDiscountAlert(discountList: ArrayList<PDiscountInformationModel>?, discount: PDiscountInformationModel?) {
        view?.getFragment()?.let { fragment ->
            if (CommonUtil.isListEmpty(discountList)) {
                AlertUtils.showExcute(fragment, "", discountMessage,
                    getString(R.string.continue_pay),
                    getString(R.string.pay_cancel),
                    TAG_DIALOG_DISCOUNT, false, false, false, object : CtripDialogHandleEvent {
                        override fun callBack() {
                            logTrace("o_pay_card_bin_discount_invalid_then_continue")
                            fragment.dismissSelf()

                            cardBinCallback?.onResult(
                                cardTableModel as CreditCardViewItemModel?, isDebitAli!!,
                                discount,
                                0
                            )
                        }
                    }, object : CtripDialogHandleEvent {
                        override fun callBack() {
                            logTrace("o_pay_card_bin_discount_invalid_then_cancel")
                            view?.showSoftInput()
                        }
                    })
            } else {
                // Shown under TAG_DIALOG_DISCOUNT, the tag getCustomView builds the choice view
                // for.
                PayTypeFragmentUtil.showCustomerDialogWithDiffTag(TAG_DIALOG_DISCOUNT, fragment.fragmentManager,
                    fragment, fragment.activity)
            }
        }
    }

    /**
     * The discount text is the message list entry whose type equals the result code.
     */
    private fun buildDiscountMessage(rc: Int): String {
        return getMessageByKey(rc)
    }

    /**
     * Formats the account tip with the account part highlighted; returns an empty string when no
     * account info exists.
     */
    fun getMyAccountText(cacheBean: PaymentCacheBean?): CharSequence {
        if (cacheBean?.myAccountInfo != null) {
            val builder = PaySpanFormatter.getBuilder(PaySpanFormatter.PaySpanFormatStyles())
            return builder.setNormalColor(FoundationContextHolder.context, R.color.pay_color_474747)
                .setSpecialColor(FoundationContextHolder.context, R.color.pay_color_ff6c3f)
                .format(getString(R.string.pay_my_account_paypage_tip), MyAccountUtil.getMyAccountPartText(cacheBean))
        }
        return ""
    }

    /**
     * The new-intent listener is registered only when the host activity is a
     * CtripOrdinaryPayActivity, so the flow can finish after the bind page.
     */
    private fun go2H5BindCardPage() {
        val context = view?.getFragment()?.context
        PayPointPresenter.go2H5BindCardPageForNewCard(context, mCacheBean?.orderInfoModel?.merchantId,
            cardTableModel?.mCardNoRefID?.toString())
        (view?.getFragment()?.activity as? CtripOrdinaryPayActivity)?.addOnNewIntentListener(this)
    }

    /**
     * Unregisters first so a later intent cannot report twice.
     */
    override fun onNewIntent(intent: Intent?) {
        (view?.getFragment()?.activity as? CtripOrdinaryPayActivity)?.removeOnNewIntentListener(this)
        val point_param_id = intent?.getStringExtra("point_params_info_id") ?: ""
        val infoId = CharsHelper.toInt(point_param_id)

        if (infoId != 0) {
            // A non-zero id from the bind page replaces cardInfoId, keeping the old one in
            // origCardInfoId.
            cardTableModel?.origCardInfoId = cardTableModel?.cardInfoId ?: 0
            cardTableModel?.cardInfoId = infoId
        }

        // The final argument 1 marks a return from the bind page; every other onResult here passes
        // 0.
        cardBinCallback?.onResult(cardTableModel as CreditCardViewItemModel?, isDebitAli!!, discount, 1)
        view?.getFragment()?.dismissSelf()
    }

    /**
     * Removes the listener so a detached presenter gets no bind-page result.
     */
    override fun detachView() {
        super.detachView()
        (view?.getFragment()?.activity as? CtripOrdinaryPayActivity)?.removeOnNewIntentListener(this)
    }

}
