package ctrip.android.pay.view.commonview

import android.view.View
import android.widget.LinearLayout

import ctrip.android.pay.view.iview.IDiscountDisplayedView
import ctrip.android.pay.view.listener.IDiscountRuleClickListener
import ctrip.android.pay.view.listener.OnDiscountItemClickListener
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.base.component.CtripServiceFragment

/**
 * The discounts shown at the top of the pay-type page: one row each. A tap on a usable row goes
 * to [itemClickListener], a tap on its rule link to [ruleClickListener]; an added bottom view
 * (the "more discounts" entry) follows the rows.
 */
open class TopDiscountView(
    protected val fragment: CtripServiceFragment,
    discountList: List<PayDiscountItemModelAdapter>?,
    protected val itemClickListener: OnDiscountItemClickListener?,
    protected val ruleClickListener: IDiscountRuleClickListener?,
    protected val takeSpendCanUsePrice: String? = ""
) : LinearLayout(fragment.context), IDiscountDisplayedView {

    private val mShowList: MutableList<PayDiscountItemModelAdapter> = ArrayList()

    override val showDiscountList: List<PayDiscountItemModelAdapter>
        get() = mShowList

    init {
        orientation = VERTICAL
        discountList?.forEach { addItem(it) }
    }

    protected fun addItem(item: PayDiscountItemModelAdapter) {
        mShowList.add(item)
        val row = PayTypeDiscountItemView(context)
        row.setData(item, takeSpendCanUsePrice)
        row.setOnClickListener { v ->
            if (item.enabled) itemClickListener?.onClick(fragment, v, item)
        }
        row.ruleLinkView.setOnClickListener { ruleClickListener?.onClick(row, item) }
        addView(row)
    }

    fun addBottomView(bottomView: View) {
        (bottomView.parent as? android.view.ViewGroup)?.removeView(bottomView)
        addView(bottomView)
    }
}
