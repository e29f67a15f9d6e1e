package ctrip.android.pay.view.commonview

import android.text.Html
import android.view.View
import android.widget.TextView

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.listener.OnDiscountItemClickListener
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.base.component.CtripServiceFragment

/**
 * The top discounts of the specified-recommend experiment (version E): the recommend text as a
 * title, the rows shown, and, when not all discounts are shown, a "more" entry that runs
 * [moreClickListener].
 */
class SpecifyTopDiscountView(
    fragment: CtripServiceFragment,
    specifyRecommendText: String?,
    showMore: Boolean,
    discountList: List<PayDiscountItemModelAdapter>?,
    itemClickListener: OnDiscountItemClickListener?,
    moreClickListener: View.OnClickListener?
) : TopDiscountView(fragment, null, itemClickListener, null) {

    init {
        if (!specifyRecommendText.isNullOrEmpty()) {
            addView(TextView(context).apply { text = Html.fromHtml(specifyRecommendText) }, 0)
        }
        discountList?.forEach { addItem(it) }
        if (showMore) {
            addBottomView(TextView(context).apply {
                text = getString(R.string.pay_discount_more)
                setOnClickListener(moreClickListener)
            })
        }
    }
}
