package ctrip.android.pay.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.foundation.server.basicModel.BasicItemSettingModel
import ctrip.android.pay.foundation.server.model.PayTransInformationModel
import ctrip.android.pay.foundation.util.toDecimalString

/**
 * The content of the dialog a foreign card's pay shows: either the currencies to pay in (with the
 * rate query's texts) or the card fee alone with the total to pay; a confirm and a cancel button.
 */
class PayCurrencySelectDialog(context: Context?) : LinearLayout(context) {

    private val mCopywriter = TextView(context)
    private val mServiceCharge = TextView(context)
    private val mTotalPay = TextView(context)
    private val mCurrencyGroup = RadioGroup(context)
    private val mConfirm = TextView(context)
    private val mCancel = TextView(context)

    /** The currency chosen: its place in the list from 1 on, 0 when none is chosen. */
    var selectCurrency = 0
        private set

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        for (text in arrayOf(mCopywriter, mServiceCharge, mTotalPay)) {
            text.setTextColor(Color.parseColor("#333333"))
            text.visibility = View.GONE
            addView(text)
        }
        mCurrencyGroup.visibility = View.GONE
        mCurrencyGroup.setOnCheckedChangeListener { _, checkedId -> selectCurrency = checkedId }
        addView(mCurrencyGroup)
        val buttons = LinearLayout(context)
        buttons.orientation = HORIZONTAL
        mCancel.setText(R.string.pay_cancel)
        mConfirm.setText(R.string.pay_currency_confirm)
        for (button in arrayOf(mCancel, mConfirm)) {
            button.gravity = Gravity.CENTER
            button.setPadding(padding, padding, padding, padding)
            buttons.addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        mConfirm.setTextColor(Color.parseColor("#FF7700"))
        addView(buttons)
    }

    /** Shows the currency choice (true) or the fee alone (false); the confirm button runs the listener. */
    fun setCurrencySelectVisible(visible: Boolean, listener: OnClickListener?) {
        mCurrencyGroup.visibility = if (visible) View.VISIBLE else View.GONE
        mCopywriter.visibility = if (visible) View.VISIBLE else View.GONE
        mServiceCharge.visibility = if (visible) View.GONE else View.VISIBLE
        mTotalPay.visibility = if (visible) View.GONE else View.VISIBLE
        mConfirm.setOnClickListener(listener)
    }

    /** The rate query's texts, "{0}" the card fee in yuan and "{1}" the fee rate. */
    fun setCopywriter(settings: ArrayList<BasicItemSettingModel>?, foreignCardCharge: Int, fee: Int) {
        val text = StringBuilder()
        settings?.forEach {
            if (text.isNotEmpty()) text.append('\n')
            text.append(it.itemValue.replace("{0}", fee.toLong().toDecimalString())
                    .replace("{1}", PayUtil.getChargeContent(foreignCardCharge)))
        }
        mCopywriter.text = text
    }

    /** One choice for each currency, the first chosen. */
    fun setCurrencySelectInfo(currencies: ArrayList<PayTransInformationModel>?) {
        mCurrencyGroup.removeAllViews()
        currencies?.forEachIndexed { index, currency ->
            val choice = RadioButton(context)
            choice.id = index + 1
            choice.text = currency.currency + " " + currency.amount.priceValue.toDecimalString()
            mCurrencyGroup.addView(choice)
        }
        if (mCurrencyGroup.childCount > 0) {
            mCurrencyGroup.check(1)
        }
    }

    fun setOnCancelListener(listener: OnClickListener?) {
        mCancel.setOnClickListener(listener)
    }

    fun setServiceCharge(charge: CharSequence?) {
        mServiceCharge.text = charge
    }

    /** The total to pay with the fee, in yuan. */
    fun setTotalPay(total: String?) {
        mTotalPay.text = context.getString(R.string.pay_currency_total_pay, total ?: "")
    }
}
