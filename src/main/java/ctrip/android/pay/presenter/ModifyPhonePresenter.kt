package ctrip.android.pay.presenter

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.iview.IMultiVerifyView
import ctrip.android.pay.view.utils.removeFragment

/**
 * The phone change of the SMS step: the user enters the card's new phone number. A number that
 * matches [phoneFormatRegex] (when one is given) takes this page away and goes to the page's
 * callback; any other is refused with a toast and stays to be corrected.
 */
class ModifyPhonePresenter : CommonPresenter<IMultiVerifyView>() {

    var phoneNumber: String? = null
    var phoneFormatRegex: String? = null

    override fun onAttach() {
        super.onAttach()
        val view = getView() ?: return
        view.rootView?.titleView?.setTitle(getString(R.string.pay_modify_phone_title))
        val content = view.contentView
        content.flSmsView.visibility = View.GONE
        content.flModifyPhone.visibility = View.GONE
        content.setStatement(String.format(getString(R.string.pay_modify_phone_statement), PayUtil.showStarForPhoneNO(phoneNumber)))
        // a phone number, not a code: its eleven digits are entered, then checked
        content.inputAgency.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(PHONE_LENGTH))
        content.inputAgency.inputType = InputType.TYPE_CLASS_PHONE
        content.inputAgency.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == PHONE_LENGTH) {
                    onPhoneEntered(s.toString())
                }
            }
        })
    }

    private fun onPhoneEntered(phone: String) {
        val regex = phoneFormatRegex
        if (phone.isEmpty() || (!regex.isNullOrEmpty() && !Regex(regex).matches(phone))) {
            CommonUtil.showToast(getString(R.string.pay_modify_phone_invalid))
            return
        }
        val view = getView() ?: return
        val callback = view.callback()
        view.fragment?.let { removeFragment(it.fragmentManager, it) }
        callback?.onResult(phone)
    }

    companion object {
        private const val PHONE_LENGTH = 11
    }
}
