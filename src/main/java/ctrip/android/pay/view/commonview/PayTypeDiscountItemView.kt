package ctrip.android.pay.view.commonview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.android.pay.view.viewmodel.RecommendViewModel

/**
 * One discount or recommend row of the pay-type page: its title, its rule text (with the
 * take-spend balance or overdraft hint for take-spend rows), a "rule" link and a check mark shown
 * while the row is chosen.
 */
class PayTypeDiscountItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val titleView: TextView = TextView(context)
    val ruleView: TextView = TextView(context)
    val ruleLinkView: TextView = TextView(context)
    private val checkView: TextView = TextView(context)

    var itemModel: PayDiscountItemModelAdapter? = null
        private set

    var isChecked: Boolean = false
        set(value) {
            field = value
            checkView.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        orientation = VERTICAL
        ruleLinkView.text = getString(R.string.pay_discount_rule)
        checkView.text = "\u2713"
        checkView.visibility = View.GONE
        addView(titleView)
        addView(ruleView)
        addView(ruleLinkView)
        addView(checkView)
    }

    /**
     * Shows [item]; [takeSpendText] is the take-spend balance text shown on a take-spend row
     * ("LoanPay") that has no overdraft hint.
     */
    fun setData(item: PayDiscountItemModelAdapter, takeSpendText: String? = null) {
        itemModel = item
        titleView.text = when (item) {
            is DiscountSupportBrand -> item.pDiscountInformationModel?.discountTitle
            is RecommendViewModel -> item.recommendText
            else -> ""
        }
        ruleView.text = when {
            "LoanPay" == item.brandId && item.needTemporayRaise && !item.temporaryRaiseTip.isNullOrEmpty() -> item.temporaryRaiseTip
            "LoanPay" == item.brandId && !takeSpendText.isNullOrEmpty() -> takeSpendText
            else -> item.rule
        }
        titleView.setTextColor(if (item.enabled) Color.BLACK else Color.GRAY)
        isEnabled = item.enabled
    }
}
