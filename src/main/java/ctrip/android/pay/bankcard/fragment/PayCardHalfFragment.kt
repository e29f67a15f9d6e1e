package ctrip.android.pay.bankcard.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback
import ctrip.android.pay.bankcard.presenter.IPayCardPresenter
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.bankcard.view.IPayCardInfoView
import ctrip.android.pay.bankcard.view.PayCreditCardView
import ctrip.android.pay.bankcard.viewholder.CardBaseViewHolder
import ctrip.android.pay.bankcard.viewholder.IDTypeViewHolder
import ctrip.android.pay.business.component.PayPhoneGetVerifyView
import ctrip.android.pay.business.constant.PayErrorInfo
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.presenter.ModifyPhoneNumberPresenter
import ctrip.android.pay.presenter.SmsSendPresenter
import ctrip.android.pay.presenter.UsedCardSecondRoutePresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.submit.ICardSubmitPresenter
import ctrip.android.pay.submit.IPaySubmitPresenter
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.commonview.PayTypePointInfoView
import ctrip.android.pay.view.commonview.SmsButton
import ctrip.android.pay.view.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.view.fragment.PayBillAddressFragment
import ctrip.android.pay.view.iview.ModifyPhoneNumberView
import ctrip.android.pay.view.listener.FragmentPointAbility
import ctrip.android.pay.view.viewholder.CardExpireDatePromptViewHolder
import ctrip.android.pay.view.viewholder.PayPointViewHolder
import ctrip.base.component.dialog.CtripDialogHandleEvent
import java.util.ArrayList

/**
 * The half-screen page where a bank card's fields are entered (a new card: holder, ID number,
 * expiry, CVV, phone and the SMS code the card's phone gets). Pay checks them and submits through
 * the card submit the opener gives (CardSubmitPayPresenter over this page); the card is then paid
 * by the page that opened this one (payCallback).
 */
open class PayCardHalfFragment : PayBaseHalfScreenFragment(), ICardSubmitPresenter, IPayCardPresenter,
        ICardAVerisonCallback, IPayCardInfoView, ModifyPhoneNumberView {

    var payCreditCardView: PayCreditCardView? = null
        private set
    private var mPayCallback: CtripDialogHandleEvent? = null
    private var mDiscount: PDiscountInformationModel? = null
    private var mSubmitPresenter: IPaySubmitPresenter? = null
    /** The discount the opener gave, and the points of a card that has them (the row under its fields). */
    private var mGivenDiscount: PDiscountInformationModel? = null
    private var mPointViewHolder: PayPointViewHolder? = null
    private var mPayButton: TextView? = null
    /** The ID-type row of a card that may be paid with several ID types. */
    private var mIDTypeViewHolder: IDTypeViewHolder? = null
    /** The bill-address row of a card that asks for one: the address as entered, a tap opens its page. */
    private var mBillAddressView: TextView? = null
    /** A saved card's phone on file (masked) with its change button. */
    private var mPhoneOnFile: PayPhoneGetVerifyView? = null
    /** The help line under the expiry row (where the date is on the card), its "填写说明" opening the help. */
    private var mExpirePrompt: CardExpireDatePromptViewHolder? = null

    override fun initData(savedInstanceState: Bundle?) {}

    private fun cardPage(): CreditCardViewPageModel? = mPaymentCacheBean?.cardViewPageModel

    override fun initContentView(): View {
        val context = activity!!
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val cardView = PayCreditCardView(context)
        payCreditCardView = cardView
        val card = cardPage()?.selectCreditCard
        val idTypes = idTypesOf(card)
        if (card != null && mPaymentCacheBean != null && idTypes.contains("|")) {
            mIDTypeViewHolder = IDTypeViewHolder(this, mPaymentCacheBean!!, card, idTypes) { card.cardNum ?: "" }
            content.addView(mIDTypeViewHolder!!.view)
        }
        content.addView(cardView)
        val expireTip = ViewStub(context, R.layout.pay_card_expire_date_tip).apply { id = R.id.pay_viewstub_expirationDate }
        cardView.addView(expireTip, cardView.indexOfChild(cardView.expireViewHolder.view) + 1)
        if (card != null && !card.isNewCard && !card.phoneNO.isNullOrEmpty()) {
            mPhoneOnFile = PayPhoneGetVerifyView(context).apply {
                setViewType(PayPhoneGetVerifyView.ViewType.phone)
                setPhoneNOWithStar(card.phoneNO)
                setSendButtonClickListener { modifyPhone() }
            }
            content.addView(mPhoneOnFile)
        }
        mBillAddressView = TextView(context).apply {
            id = R.id.pay_card_half_bill_address
            setText(R.string.pay_bill_address)
            val padding = (8 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            setOnClickListener { go2BillAddress() }
        }
        content.addView(mBillAddressView)
        if (card?.pointInfo?.isSupportPoint == true) {
            val pointView = PayTypePointInfoView(context)
            pointView.id = R.id.pay_card_half_point
            content.addView(pointView)
            mPointViewHolder = PayPointViewHolder(pointView, pointAbility, mPaymentCacheBean).apply { setCardModel(card) }
        }
        val payButton = TextView(context)
        mPayButton = payButton
        payButton.id = R.id.pay_card_half_submit
        payButton.setText(R.string.pay_card_half_pay)
        payButton.gravity = Gravity.CENTER
        payButton.setTextColor(Color.WHITE)
        payButton.setBackgroundColor(Color.parseColor("#FF7700"))
        val padding = (14 * resources.displayMetrics.density).toInt()
        payButton.setPadding(padding, padding, padding, padding)
        payButton.setOnClickListener { submitCardPay() }
        // the rows scroll on a screen too short for them, so the pay button under them keeps its height
        val page = LinearLayout(context)
        page.orientation = LinearLayout.VERTICAL
        page.addView(ScrollView(context).apply { addView(content) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        page.addView(payButton)
        return page
    }

    override fun initView() {
        val card = cardPage()?.selectCreditCard
        mRootView?.titleView?.setTitle(card?.getShowCardName() ?: getString(R.string.pay_card_half_title))
        val view = payCreditCardView ?: return
        val operate = getOperateEnum()
        show(view.nameViewHolder, PayUtil.needName(card, operate))
        show(view.idCardViewHolder, PayUtil.needCardNo(card, operate))
        show(view.expireViewHolder, PayUtil.needExpireDate(card, operate))
        if (mExpirePrompt == null) {
            mExpirePrompt = CardExpireDatePromptViewHolder(mRootView, activity, CtripDialogHandleEvent {
                AlertUtils.showErrorInfo(this, getString(R.string.pay_card_expire_date_help), getString(R.string.pay_yes_i_know), EXPIRE_HELP_TAG, null)
            }).apply { initView() }
        }
        if (PayUtil.needExpireDate(card, operate)) mExpirePrompt?.showCardExpireDateView() else mExpirePrompt?.hideCardExpireDateView()
        show(view.mCvvViewHolder, PayUtil.needCvv(card, operate))
        show(view.phoneViewHolder, PayUtil.needPhoneNo(card, operate))
        show(view.smsCodeViewHolder, PayUtil.needVerfyCode(card, operate))
        mBillAddressView?.visibility = if (card != null && PayUtil.needBillAddress(card, operate)) View.VISIBLE else View.GONE
        view.smsCodeViewHolder.smsCodeViewRole = smsViewRole
        view.smsCodeViewHolder.smsButton.setOnClickListener { sendSmsCode() }
        view.smsCodeViewHolder.smsButton.setCallback(object : SmsButton.SmsSendCallback {
            override fun onStartLoading(smsButton: SmsButton?) {}

            override fun onCountdown(smsButton: SmsButton?, countdown: Int) {
                smsButton?.setText(if (countdown == 0) getString(R.string.pay_get_verify_code)
                else getString(R.string.pay_get_verify_code) + " " + countdown + "s")
            }

            override fun onCancel(smsButton: SmsButton?) {
                smsButton?.setText(getString(R.string.pay_get_verify_code))
            }
        })
        mPointViewHolder?.render(mPaymentCacheBean?.stillNeedToPay?.priceValue)
    }

    override fun onResume() {
        super.onResume()
        mPointViewHolder?.onResume()
    }

    override fun onDestroyView() {
        mPointViewHolder?.detach()
        super.onDestroyView()
    }

    /** The points row's hold on the page: the pay button, the discount given, the card bound. */
    private val pointAbility = object : FragmentPointAbility {
        override fun getFragment() = this@PayCardHalfFragment

        override fun disableTouch() {
            mPayButton?.isEnabled = false
        }

        override fun enableTouch() {
            mPayButton?.isEnabled = true
        }

        override fun updateSubmitButtonText(usePoint: Boolean) {
            mPayButton?.setText(if (usePoint) R.string.pay_card_half_pay_with_point else R.string.pay_card_half_pay)
        }

        override fun getCurrentDiscount(): PDiscountInformationModel? = mDiscount

        override fun onSwitchCheckedChange(isChecked: Boolean) {
            calculateUsedPointAmount()
        }

        /** The discount given holds only while the card amount reaches its least amount. */
        override fun updateDiscount(usePoint: Boolean, cardAmount: Long) {
            mDiscount = mGivenDiscount?.takeIf { cardAmount >= it.availableMinAmount }
            mPaymentCacheBean?.discountCacheModel?.currentDiscountModel = mDiscount
        }

        /** The bound card's points are asked for again. */
        override fun onBindCardSuccess(cardModel: CreditCardViewItemModel?) {
            cardModel?.pointInfo?.pointData = null
            mPointViewHolder?.setCardModel(cardModel)
            mPointViewHolder?.render()
        }
    }

    /** The change of a saved card's phone: the card's details for it are asked for first. */
    private fun modifyPhone() {
        val card = cardPage()?.selectCreditCard ?: return
        mPhoneOnFile?.showProgressCircle()
        ModifyPhoneNumberPresenter(this).getCardInfo(UsedCardSecondRoutePresenter.getCardSecondRouteModel(mPaymentCacheBean), card)
    }

    /** The card is paid with a new phone: its rows for the phone update (the phone typed, its SMS code). */
    override fun loadModifyNumberSuccess(card: CreditCardViewItemModel?) {
        mPhoneOnFile?.hideProgressCricle()
        val page = cardPage() ?: return
        card?.let { page.selectCreditCard = it }
        page.operateEnum = PayCardOperateEnum.UPDATEPHONE
        page.selectCreditCard?.operateEnum = PayCardOperateEnum.UPDATEPHONE
        mPhoneOnFile?.visibility = View.GONE
        initView()
        payCreditCardView?.phoneViewHolder?.editText?.requestFocus()
    }

    override fun loadModifyNumberFail() {
        mPhoneOnFile?.hideProgressCricle()
        CommonUtil.showToast(getString(R.string.pay_foundation_net_error_to_retry))
    }

    /** The bill-address page over this one; the address taken shows on its row. */
    private fun go2BillAddress() {
        val page = cardPage() ?: return
        val manager = fragmentManager ?: return
        savePageData(page)
        val billPage = PayBillAddressFragment.newInstance(page, getOperateEnum(), CtripDialogHandleEvent {
            page.billAddress?.let { mBillAddressView?.text = listOf(it.country, it.province, it.city, it.address).filter { s -> s.isNotEmpty() }.joinToString(" ") }
        })
        CtripFragmentExchangeController.addFragment(manager, billPage, PayBillAddressFragment::class.java.name)
    }

    /** The ID types the card may be paid with: a saved card's own, a new card's as its number's lookup gave them. */
    private fun idTypesOf(card: CreditCardViewItemModel?): String {
        card ?: return ""
        card.mAvailableIdCardTypeList?.takeIf { it.isNotEmpty() }?.let { return it }
        return mPaymentCacheBean?.cardBinCreditCardList?.firstOrNull { it.cardInfoId == card.cardInfoId }?.availableIDCardTypeList ?: ""
    }

    /** The card submit working for this page (CardSubmitPayPresenter over the page's input). */
    fun setSubmitPresenter(presenter: IPaySubmitPresenter?) {
        mSubmitPresenter = presenter
    }

    private fun show(holder: CardBaseViewHolder, needed: Boolean) {
        holder.view?.visibility = if (needed) View.VISIBLE else View.GONE
    }

    /** The SMS code to the card's phone (as typed): the reference it is tied to goes onto the card. */
    private fun sendSmsCode() {
        val cacheBean = mPaymentCacheBean ?: return
        val page = cardPage() ?: return
        savePageData(page)
        val holder = payCreditCardView?.smsCodeViewHolder ?: return
        holder.hasClickObtainSmsCode = true
        holder.needResendObtainSmsCode = false
        holder.smsButton.startLoading()
        val presenter = SmsSendPresenter(mDiscount, cacheBean, page, getOperateEnum())
        presenter.attachView(smsViewRole)
        presenter.sendSmsCode()
    }

    private val smsViewRole = object : SmsSendPresenter.ViewRole {
        override fun startCountdown() {
            payCreditCardView?.smsCodeViewHolder?.smsButton?.startCountdown()
            payCreditCardView?.smsCodeViewHolder?.editText?.requestFocus()
        }

        override fun resetCountdownImmediately() {
            payCreditCardView?.smsCodeViewHolder?.smsButton?.reset()
        }

        override fun showDiscountAlert(msg: CharSequence?, discounts: ArrayList<PDiscountInformationModel>?) {
            CommonUtil.showToast(msg?.toString())
        }

        override fun clearSmsCode() {
            payCreditCardView?.smsCodeViewHolder?.clearContent()
            resetCountdownImmediately()
        }

        override fun requestCardInputFocusIfNeeded() {}

        override fun hideProgressCircle() {
            resetCountdownImmediately()
        }

        override fun getContext(): Context? = activity
    }

    /** Checks the fields and pays with the card. */
    fun submitCardPay() {
        calculateUsedPointAmount()
        mSubmitPresenter?.submit()
    }

    // ICardSubmitPresenter
    override fun getOperateEnum(): PayCardOperateEnum? =
            cardPage()?.operateEnum ?: if (cardPage()?.isNewCard == true) PayCardOperateEnum.ADD else PayCardOperateEnum.CHECK

    override fun isSaveUseCard(): Boolean = cardPage()?.saveAsUsedCard ?: false

    override fun isUseTicket(): Boolean = false

    override fun isAboardHotelBooking(): Boolean = false

    override fun isFromExpire(): Boolean = false

    /** A card that needs the SMS code and has none sent yet gets it sent first; the pay waits for the code. */
    override fun smsHandle(): Boolean {
        val card = cardPage()?.selectCreditCard ?: return false
        if (PayUtil.needVerfyCode(card, getOperateEnum()) && card.referenceID.isNullOrEmpty()) {
            sendSmsCode()
            CommonUtil.showToast(getString(R.string.pay_verify_code_sent_first))
            return true
        }
        return false
    }

    override fun hideSoftInputFromWindow() {
        val window = view?.windowToken ?: return
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(window, 0)
    }

    // IPayCardPresenter: a needed row left empty stops the pay, the first one marked and told.
    override fun checkInputItems(cardViewPageModel: CreditCardViewPageModel?, hasNoData: Boolean, isFromSms: Boolean): Boolean {
        val view = payCreditCardView ?: return hasNoData
        val empty = view.holders().firstOrNull {
            it.view?.visibility == View.VISIBLE && (it !== view.smsCodeViewHolder || !cardPage()?.selectCreditCard?.referenceID.isNullOrEmpty()) && it.getContent().isEmpty()
        } ?: return hasNoData
        CardUtil.setEditTextSelectWithError(empty, true, false)
        CommonUtil.showToast(getString(R.string.pay_card_input_incomplete))
        return true
    }

    // ICardAVerisonCallback
    override fun isRestrictOneCardNoUsed(): Boolean = cardPage()?.selectCreditCard?.isNewCard ?: false

    /** The points the card pays with as the row stands (none without the row or with it off). */
    override fun calculateUsedPointAmount() {
        mPaymentCacheBean?.usedPointAmount = mPointViewHolder?.getUsedPointAmount() ?: 0L
    }

    override fun pay() {
        mPayCallback?.callBack()
    }

    // IPayCardInfoView
    override fun savePageData(cardViewPageModel: CreditCardViewPageModel?) {
        val page = cardViewPageModel ?: return
        val view = payCreditCardView ?: return
        // A name keeps the spaces between its words.
        page.cardHolderName = view.nameViewHolder.editText?.text?.toString()?.trim() ?: ""
        if (view.idCardViewHolder.view?.visibility == View.VISIBLE) {
            val idCard = page.idCard ?: IDCardChildModel()
            idCard.iDCardType = mIDTypeViewHolder?.selected?.iDCardType ?: idTypesOf(page.selectCreditCard).trim().toIntOrNull() ?: ID_CARD
            idCard.iDCardNo = view.idCardViewHolder.getContent()
            page.idCard = idCard
        }
        page.cvvNo = view.mCvvViewHolder.getContent()
        page.verifyNo = view.smsCodeViewHolder.getContent()
        page.selectCreditCard?.let { card ->
            if (view.expireViewHolder.view?.visibility == View.VISIBLE) {
                card.setExpireDate(view.expireViewHolder.getContent())
            }
            if (view.phoneViewHolder.view?.visibility == View.VISIBLE) {
                card.phoneNO = view.phoneViewHolder.getContent()
            }
        }
    }

    override fun resetHighLightView() {
        payCreditCardView?.holders()?.forEach { it.view?.isSelected = false }
    }

    override fun hightLightView(errorInfo: PayErrorInfo?, isFirst: Boolean) {
        val view = payCreditCardView ?: return
        val holder = when (errorInfo?.errorType) {
            11 -> view.mCvvViewHolder
            14 -> view.nameViewHolder
            15 -> view.expireViewHolder
            16, 17 -> view.idCardViewHolder
            18 -> view.smsCodeViewHolder
            19 -> view.phoneViewHolder
            else -> null
        }
        CardUtil.setEditTextSelectWithError(holder, isFirst, false)
    }

    companion object {
        /** ID type of the resident ID card. */
        const val ID_CARD = 1

        /** Tag of the expiry help opened from the line under the expiry row. */
        const val EXPIRE_HELP_TAG = "pay_card_expire_date_help"

        /** The page for the card of the pay cache's card page; payCallback pays once the fields hold. */
        @JvmStatic
        fun newInstance(cacheBean: PaymentCacheBean?, discount: PDiscountInformationModel?, payCallback: CtripDialogHandleEvent?): PayCardHalfFragment {
            val fragment = PayCardHalfFragment()
            fragment.mPaymentCacheBean = cacheBean
            fragment.mDiscount = discount
            fragment.mGivenDiscount = discount
            fragment.mPayCallback = payCallback
            return fragment
        }
    }
}
