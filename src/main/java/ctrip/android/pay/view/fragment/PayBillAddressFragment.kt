/*
 * Builds the bill-address form in code, one row for each field the BillAddressModel marks as
 * needed, filled from the card page's earlier address when there is one. The companion turns the
 * card's bill-address bitmap into that model, and newInstance ties the page to the card page and a
 * done callback. The ID type row opens the presenter's list below it, and the presenter reports
 * the pick back through selectedIDCardType. Confirm reads every field into a new
 * BillAddressViewModel and has PayUtil check it. Only when no error comes back does it set the
 * address on the card page, remove the page and run the callback.
 */
package ctrip.android.pay.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.utils.IDCardUtil
import ctrip.android.pay.business.viewmodel.BillAddressViewModel
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.presenter.BillAddressPresenter
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.SelectedIDCardTypeListener
import ctrip.android.pay.view.viewmodel.BillAddressModel
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * The page where the card's bill address is entered, over the card page: the fields the card's bill-address bitmap
 * asks for (the ID type picked from the bill address's ID list). Confirmed, it is checked and becomes the card page's
 * bill address.
 */
open class PayBillAddressFragment : Fragment(), SelectedIDCardTypeListener {

    /**
     * The card page the address is read from and written to; when it is null, nothing is prefilled
     * and confirm saves nothing.
     */
    private var mPage: CreditCardViewPageModel? = null
    /**
     * Which fields are asked for, plus the ID type list; a bare model until newInstance replaces
     * it from the selected card.
     */
    private var mModel = BillAddressModel()
    private var mOnDone: CtripDialogHandleEvent? = null
    private var mPresenter: BillAddressPresenter? = null
    /**
     * The ID card the form edits; it can be the very object held by the card page's earlier
     * address, so confirm changes it in place.
     */
    private var mIdCard = IDCardChildModel()
    private var mContent: LinearLayout? = null
    private var mIdTypeView: TextView? = null
    private var mIdTypeList: View? = null
    /**
     * The shown EditTexts keyed by their hint's string resource, which is also the key text() and
     * confirm use to find a field.
     */
    private val mInputs = HashMap<Int, EditText>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = activity!!
        mPresenter = BillAddressPresenter(this, mModel)
        val old = mPage?.billAddress
        // Reuses the earlier address's ID card when there is one; otherwise it takes the first
        // type parsed from the model's ID type list, or an empty model when that list gives none.
        mIdCard = old?.idCardModel ?: IDCardUtil.getIdCardChildModels(mModel.iDCardTypeListForBillAddr, "")
                ?.firstOrNull() ?: IDCardChildModel()
        val content = LinearLayout(context)
        mContent = content
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(Color.WHITE)
        // Clickable, so taps on blank parts of the form are consumed here rather than passed to
        // the view below.
        content.isClickable = true
        content.addView(TextView(context).apply {
            setText(R.string.pay_bill_address)
            textSize = 18f
            gravity = Gravity.CENTER
        })
        // Rows are added in call order, so the ID type row sits between the holder row and the ID
        // number row.
        input(mModel.isNeedCardHolder, R.string.pay_card_holder_name, old?.cardHolder)
        if (mModel.isNeedIdCardType) {
            mIdTypeView = TextView(context).apply {
                id = R.id.pay_bill_address_id_type
                text = getString(R.string.pay_card_half_id_type, mIdCard.idCardName)
                setOnClickListener { showIdTypes() }
            }
            content.addView(mIdTypeView)
        }
        input(mModel.isNeedIdCardNumber, R.string.pay_card_id_number, old?.idCardModel?.iDCardNo)
        input(mModel.isNeedPhone, R.string.pay_card_phone, old?.contractPhoneNum)
        input(mModel.isNeedPostCode, R.string.pay_bill_post_code, old?.postNo)
        input(mModel.isNeedEmail, R.string.pay_bill_email, old?.email)
        input(mModel.isNeedCountry, R.string.pay_bill_country, old?.country)
        input(mModel.isNeedProvince, R.string.pay_bill_province, old?.province)
        input(mModel.isNeedCity, R.string.pay_bill_city, old?.city)
        input(mModel.isNeedDetailAddress, R.string.pay_bill_detail_address, old?.address)
        content.addView(TextView(context).apply {
            id = R.id.pay_bill_address_confirm
            setText(R.string.pay_currency_confirm)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#FF7700"))
            setOnClickListener { confirm() }
        })
        return content
    }

    /** A field's row (its name as the hint); the EditText is kept under the name. */
    private fun input(needed: Boolean, name: Int, value: String?) {
        // A field not asked for gets no row and no map entry, so text() gives an empty string for
        // it.
        if (!needed) return
        val edit = EditText(activity)
        edit.setHint(name)
        edit.setText(value ?: "")
        mInputs[name] = edit
        mContent?.addView(edit)
    }

    /**
     * The trimmed text of a field, or an empty string when the field has no row.
     */
    private fun text(name: Int) = mInputs[name]?.text?.toString()?.trim() ?: ""

    /** The bill address's ID types, under their row. */
    private fun showIdTypes() {
        val presenter = mPresenter ?: return
        presenter.showIdCardTypeListView(this, mIdCard)
        // Any list already shown is removed first, so at most one list sits under the row.
        mIdTypeList?.let { mContent?.removeView(it) }
        mIdTypeList = presenter.showIdCardTypeListView
        // Inserted right after the ID type row; this is only reached from that row's click, so the
        // row is there.
        mContent?.addView(mIdTypeList, mContent!!.indexOfChild(mIdTypeView) + 1)
    }

    override fun selectedIDCardType(idCard: IDCardChildModel?) {
        // A null pick is ignored and leaves the list open.
        idCard ?: return
        // The picked model replaces the edited one; the ID number typed so far is only set on it
        // at confirm.
        mIdCard = idCard
        mIdTypeView?.text = getString(R.string.pay_card_half_id_type, idCard.idCardName)
        mIdTypeList?.let { mContent?.removeView(it) }
        mIdTypeList = null
    }

    /** The address entered, checked field by field (the first fault told); a good one goes onto the card page. */
    private fun confirm() {
        val address = BillAddressViewModel()
        address.cardHolder = text(R.string.pay_card_holder_name)
        // Kept so that a failed check can put the number back on the shared ID card, leaving the
        // card page's earlier address as it was.
        val oldIdCardNo = mIdCard.iDCardNo
        mIdCard.iDCardNo = text(R.string.pay_card_id_number)
        address.idCardModel = mIdCard
        address.contractPhoneNum = text(R.string.pay_card_phone)
        address.postNo = text(R.string.pay_bill_post_code)
        address.email = text(R.string.pay_bill_email)
        address.country = text(R.string.pay_bill_country)
        address.province = text(R.string.pay_bill_province)
        address.city = text(R.string.pay_bill_city)
        address.address = text(R.string.pay_bill_detail_address)
        // Checked against mModel, which holds which fields are needed.
        val errors = PayUtil.checkValueAndSubmit(address, mModel)
        if (!errors.isNullOrEmpty()) {
            mIdCard.iDCardNo = oldIdCardNo
            CommonUtil.showToast(getString(errors[0].errorInfoResId))
            return
        }
        mPage?.billAddress = address
        // The new address is set and the page's removal started before onDone runs.
        CtripFragmentExchangeController.removeFragment(fragmentManager, this)
        mOnDone?.callBack()
    }

    override fun onDetach() {
        // The presenter is told before the fragment detaches.
        mPresenter?.onDetach()
        super.onDetach()
    }

    companion object {
        /**
         * The fields a bill-address bitmap asks for, one bit each in the model's order: holder 1, ID type 2,
         * ID number 4, phone 8, post code 16, e-mail 32, country 64, province 128, city 256, address 512.
         */
        @JvmStatic
        fun billAddressModel(card: CreditCardViewItemModel, operate: PayCardOperateEnum?): BillAddressModel {
            // "bits and 1 != 0" reads as (bits and 1) != 0, because named infix calls bind tighter
            // than !=. For example, bits 517 (512 + 4 + 1) ask for the holder, the ID number and
            // the detail address, and nothing else.
            val bits = PayUtil.getBillAddressBitmap(card, operate)
            val model = BillAddressModel()
            model.isNeedCardHolder = bits and 1 != 0
            model.isNeedIdCardType = bits and 2 != 0
            model.isNeedIdCardNumber = bits and 4 != 0
            model.isNeedPhone = bits and 8 != 0
            model.isNeedPostCode = bits and 16 != 0
            model.isNeedEmail = bits and 32 != 0
            model.isNeedCountry = bits and 64 != 0
            model.isNeedProvince = bits and 128 != 0
            model.isNeedCity = bits and 256 != 0
            model.isNeedDetailAddress = bits and 512 != 0
            // A card without its own list gets the string "1".
            model.iDCardTypeListForBillAddr = card.mIdCardTypeListForBillAddr ?: "1"
            return model
        }

        /** The page for the card page's card; onDone runs once the address is taken. */
        @JvmStatic
        fun newInstance(page: CreditCardViewPageModel, operate: PayCardOperateEnum?, onDone: CtripDialogHandleEvent?): PayBillAddressFragment {
            val fragment = PayBillAddressFragment()
            fragment.mPage = page
            // With no selected card, the model stays a new BillAddressModel and onCreateView
            // builds the form from that.
            page.selectCreditCard?.let { fragment.mModel = billAddressModel(it, operate) }
            fragment.mOnDone = onDone
            return fragment
        }
    }
}
