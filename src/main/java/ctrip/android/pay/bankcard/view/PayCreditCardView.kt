package ctrip.android.pay.bankcard.view

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.viewholder.CardBaseViewHolder
import ctrip.android.pay.presenter.SmsSendPresenter
import ctrip.android.pay.view.commonview.SmsButton

/**
 * The input rows of a card on the card page: holder's name, ID number, expiry (MMYY), CVV, phone
 * and the SMS code with the button that sends it. Each row is shown only when the card needs it.
 */
class PayCreditCardView(context: Context) : LinearLayout(context) {

    /** The SMS code row: whether a code was asked for, and whether it is to be asked for again. */
    class SmsCodeViewHolder(view: View?, editText: EditText?, val smsButton: SmsButton) : CardBaseViewHolder(view, editText) {
        var needResendObtainSmsCode = false
        var hasClickObtainSmsCode = false
        lateinit var smsCodeViewRole: SmsSendPresenter.ViewRole
    }

    val nameViewHolder = row(R.string.pay_card_holder_name, InputType.TYPE_CLASS_TEXT, 40)
    val idCardViewHolder = row(R.string.pay_card_id_number, InputType.TYPE_CLASS_TEXT, 18)
    val expireViewHolder = row(R.string.pay_card_expire_date, InputType.TYPE_CLASS_NUMBER, 4)
    val mCvvViewHolder = row(R.string.pay_card_cvv, InputType.TYPE_CLASS_NUMBER, 3)
    val phoneViewHolder = row(R.string.pay_card_phone, InputType.TYPE_CLASS_PHONE, 11)
    val smsCodeViewHolder: SmsCodeViewHolder

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val sms = row(R.string.pay_verify_code_hint, InputType.TYPE_CLASS_NUMBER, 6)
        val button = SmsButton(context)
        button.setText(context.getString(R.string.pay_get_verify_code))
        (sms.view as LinearLayout).addView(button)
        smsCodeViewHolder = SmsCodeViewHolder(sms.view, sms.editText, button)
    }

    private fun row(hint: Int, inputType: Int, maxLength: Int): CardBaseViewHolder {
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        val padding = (8 * resources.displayMetrics.density).toInt()
        row.setPadding(padding, padding, padding, padding)
        val label = TextView(context)
        label.setText(hint)
        label.setTextColor(Color.parseColor("#333333"))
        row.addView(label, LayoutParams((96 * resources.displayMetrics.density).toInt(), LayoutParams.WRAP_CONTENT))
        val edit = EditText(context)
        edit.setHint(hint)
        edit.inputType = inputType
        edit.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        row.addView(edit, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(row)
        return CardBaseViewHolder(row, edit)
    }

    /** The rows in the order they are filled in. */
    fun holders(): List<CardBaseViewHolder> =
            listOf(nameViewHolder, idCardViewHolder, expireViewHolder, mCvvViewHolder, phoneViewHolder, smsCodeViewHolder)
}
