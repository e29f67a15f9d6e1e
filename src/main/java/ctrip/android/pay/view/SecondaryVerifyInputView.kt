package ctrip.android.pay.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.view.commonview.SecondarySmsView

/**
 * The code input of a verification step over a card pay: a statement (where the code was sent),
 * the code field with the button that sends the code (flSmsView) and the link to change the
 * phone (flModifyPhone). A code typed to its full length is handed to the finish listener.
 */
class SecondaryVerifyInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnInputFinishListener {
        fun onFinish(code: String?)
    }

    private val statement = TextView(context)
    val inputAgency = EditText(context)
    val flSmsView = SecondarySmsView(context)
    val flModifyPhone = TextView(context)
    private var mListener: OnInputFinishListener? = null
    private var mCodeLength = CODE_LENGTH

    init {
        orientation = VERTICAL
        statement.setTextColor(Color.parseColor("#666666"))
        addView(statement)
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        inputAgency.setHint(R.string.pay_verify_code_hint)
        row.addView(inputAgency, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(flSmsView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(row)
        flModifyPhone.setText(R.string.pay_phone_modify)
        flModifyPhone.setTextColor(Color.parseColor("#0086F6"))
        flModifyPhone.visibility = View.GONE
        addView(flModifyPhone)
        inputAgency.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == mCodeLength) {
                    mListener?.onFinish(s.toString())
                }
            }
        })
        setInputStyle(STYLE_SMS)
    }

    /** STYLE_PASSWORD: a hidden six-digit password; STYLE_SMS: the six-digit SMS code, shown. */
    fun setInputStyle(style: Int) {
        mCodeLength = CODE_LENGTH
        inputAgency.filters = arrayOf(InputFilter.LengthFilter(mCodeLength))
        inputAgency.inputType = if (style == STYLE_PASSWORD) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        else InputType.TYPE_CLASS_NUMBER
    }

    fun setOnInputFinishListener(listener: OnInputFinishListener?) {
        mListener = listener
    }

    fun setStatement(text: CharSequence?) {
        statement.text = text
    }

    /** Clears the code typed. */
    fun clearText() {
        inputAgency.setText("")
    }

    companion object {
        const val STYLE_PASSWORD = 1
        const val STYLE_SMS = 2
        const val CODE_LENGTH = 6
    }
}
