/*
 * Builds the folded discount row as one TextView each time initView runs. It reads the selected
 * pay type and the discount data from the cache bean, counts the discounts, and sends taps to the
 * presenter's list page. refreshView only reruns initView, so the stored row is replaced by a new
 * TextView rather than updated in place.
 */
package ctrip.android.pay.view.viewholder

import android.view.View
import android.widget.TextView

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.presenter.DiscountPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView
import ctrip.android.pay.view.listener.IPayTypeCallback
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.base.component.CtripServiceFragment

/**
 * All the discounts folded into one row: the discount the pay uses now (if any) and the number
 * of discounts; a tap opens the list of them all. In the VIP experiment the first coupon is shown
 * above it, so the row only offers more.
 */
class DiscountFurlAllViewHolder(private val isAmountChange: Boolean,
                                private val payTypeCallback: IPayTypeCallback,
                                fragment: CtripServiceFragment?,
                                private val cacheBean: PaymentCacheBean,
                                private val presenter: DiscountPresenter,
                                private val data: DiscountCacheModel) : PayBaseDiscountViewHolder(fragment, data) {

    /**
     * Must be set before initView. When true, the row shows the plain "more" text instead of the
     * title with the count.
     */
    var isVIPExperiment = false
    private var mView: TextView? = null

    override fun initView(): View? {
        val page = fragment ?: return null
        // A selected pay type of 0 is passed on as the new-user case, both to the discount count
        // and to the list page.
        val isNewUser = cacheBean.selectPayInfo.selectPayType == 0
        val size = DiscountUtils.getAllDiscountSize(isNewUser, data)
        // With no discounts no row is built and mView keeps its previous value.
        if (size == 0) {
            return null
        }
        // Example: with 3 discounts, the list title format gets 3 in its placeholder.
        val listTitle = if (isVIPExperiment) getString(R.string.pay_discount_more) else String.format(getString(R.string.pay_discount_list_title), size)
        val current = payTypeCallback.getCurrentPDiscountModel()
        val row = TextView(page.context)
        row.id = R.id.pay_discount_furl_all
        // With a current discount, its formatted rule comes first, then two spaces, then the list
        // title.
        row.text = if (current == null) listTitle else DiscountUtils.formatDiscountRule(current.discountTitle).toString() + "  " + listTitle
        row.setOnClickListener {
            // The amount still to pay is read when the row is tapped, not when it is built, so
            // later amount changes reach the list page.
            presenter.go2DiscountListPage(page, cacheBean, size, cacheBean.stillNeedToPay.priceValue, isNewUser)
        }
        // The toast follows only an amount change, and only when DiscountUtils.isPartUnavailable
        // reports it for the shown discounts and the amount due.
        if (isAmountChange && DiscountUtils.isPartUnavailable(data.showDiscountList, cacheBean.stillNeedToPay.priceValue)) {
            DiscountUtils.showToastInUiThread(R.string.pay_discount_amount_part_unused)
        }
        mView = row
        return row
    }

    override fun getView(): View? = mView

    override fun refreshView() {
        initView()
    }

    /**
     * A single text row holds no checkable item, so none is ever reported.
     */
    override fun getClickedItemView(): PayTypeDiscountItemView? = null
}
