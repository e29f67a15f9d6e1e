/*
 * Builds discount rows from the cached show list filtered against the amount still to pay.
 * initView cuts the filtered list to the configured count and adds a "more" row when the full
 * count is larger. It then lets the presenter assemble the view. The amount-change toast here
 * checks the filtered list, not data.showDiscountList.
 */
package ctrip.android.pay.view.viewholder

import android.view.View
import android.widget.TextView

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.presenter.DiscountPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.base.component.CtripServiceFragment

/**
 * The discounts shown as rows, as many as the pay list says to show (all when it names no
 * number), each usable or not for the amount still to pay; when there are more, a last row opens
 * the list of them all.
 */
class DiscountSpecifiedNumViewHolder(private val isAmountChange: Boolean,
                                     fragment: CtripServiceFragment?,
                                     private val cacheBean: PaymentCacheBean,
                                     private val presenter: DiscountPresenter,
                                     private val data: DiscountCacheModel) : PayBaseDiscountViewHolder(fragment, data) {

    private var mView: View? = null

    override fun initView(): View? {
        val page = fragment ?: return null
        // Read once, so the filter and the toast check use the same amount.
        val stillNeedToPay = cacheBean.stillNeedToPay.priceValue
        // No filtered list means no view, and mView keeps its earlier value.
        val discounts = DiscountUtils.getShowDiscountList(data.showDiscountList, stillNeedToPay, cacheBean) ?: return null
        // A count of 0 or below means all are shown. Example: showDiscountNum 2 with 4 discounts
        // shows 2; 0 with 4 shows all 4.
        val showNum = if (data.showDiscountNum > 0) data.showDiscountNum else discounts.size
        val topList = DiscountUtils.getTopShowListByNum(discounts, showNum) ?: return null
        val size = DiscountUtils.getAllDiscountSize(cacheBean.selectPayInfo.selectPayType == 0, data)
        // The total comes from the data model, not from the filtered list, so a "more" row can
        // appear even when every filtered discount is shown.
        val moreView = if (size > topList.size) TextView(page.context).apply {
            id = R.id.pay_discount_more_view
            text = getString(R.string.pay_discount_more)
        } else null
        if (isAmountChange && DiscountUtils.isPartUnavailable(discounts, stillNeedToPay)) {
            DiscountUtils.showToastInUiThread(R.string.pay_discount_amount_part_unused)
        }
        mView = presenter.getTopDiscountView(page, size, cacheBean, topList, moreView, null)
        return mView
    }

    override fun getView(): View? = mView

    override fun refreshView() {
        initView()
    }

    override fun getClickedItemView(): PayTypeDiscountItemView? = checkedItemOf(mView)
}
