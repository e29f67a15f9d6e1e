/*
 * Picks and builds the discount section of a payment screen, placing whichever discount sub-holder
 * fits the current payment selection and discount data into a container inside the parent layout.
 * initView runs initDiscountView on a background thread, then posts addView to the UI thread, and
 * the presenter logs a first-show event with the chosen sub-holder. initDiscountView tries, in
 * order: an experiment-specific recommendation, a specified brand, an all-discounts layout, the
 * selected recommendation, the current discount, and finally a layout for a specified number of
 * items. The chosen sub-holder stays in viewHolder so clicked-item queries reach it. refreshView
 * either clears the section when no discount or recommendation lists remain, or rebuilds it.
 */
package ctrip.android.pay.view.viewholder

import android.view.View
import android.widget.LinearLayout

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.ThreadUtils
import ctrip.android.pay.presenter.DiscountPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView
import ctrip.android.pay.view.listener.IPayTypeCallback
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.android.pay.view.viewmodel.RecommendViewModel
import ctrip.base.component.CtripServiceFragment

/**
 * initDiscountView needs payFragment, iPayTypeCallback and data, and returns null, which hides the
 * section, when any of them is null.
 */
class DiscountViewHolder(public final val discountParent: LinearLayout?, public final val payFragment: CtripServiceFragment?, public final val cacheBean: PaymentCacheBean, public final val iPayTypeCallback: IPayTypeCallback?, public final val data: DiscountCacheModel?, public final val rootView: View) : PayBaseDiscountViewHolder(payFragment, data) {
    var discountView: android.view.View? = null
    /**
     * Passed to each sub-holder when it is constructed, so it must be set through
     * isAmountChange(Boolean) before initView; removeItemCount resets it to false before
     * rebuilding.
     */
    private var isAmountChange: Boolean = false
    /**
     * The last sub-holder created by initDiscountView. Paths that return null before creating a
     * new one leave the previous sub-holder here.
     */
    private var viewHolder: ctrip.android.pay.view.viewholder.PayBaseDiscountViewHolder? = null
    private var discountPresenter: ctrip.android.pay.presenter.DiscountPresenter? = null
    private var discountContainer: android.widget.LinearLayout? = null
    /**
     * Total discount count, computed at the start of initDiscountView. getSpecifyView and
     * getCurrentFurlView read it, so they must run after it is set.
     */
    private var size: Int = 0
    init {
        this.discountPresenter = DiscountPresenter(data, iPayTypeCallback)
        // Null when the parent is null or the id does not resolve to a LinearLayout; addView
        // dereferences it with !! whenever it receives a non-null view.
        this.discountContainer = discountParent?.findViewById<View>(R.id.ll_pay_discouont_container) as? LinearLayout
        // The parent stays hidden until addView receives a non-null view.
        discountParent?.setVisibility(View.GONE)
    }

    public fun isAmountChange(isAmountChange: Boolean) {
        this.isAmountChange = isAmountChange;
    }

    /**
     * Always returns null: the built view arrives later through addView instead of through the
     * return value.
     */
    public override fun initView(): View? {
        if (this.discountParent == null) {
            return null;
        }

        // The discount view is built off the UI thread and attached on it afterwards.
        ThreadUtils.runOnBackgroundThread(object : Runnable {
            public override fun run() {
                // Runs on the background thread, so every sub-holder's initView is called off the
                // UI thread.
                val b: View? = this@DiscountViewHolder.initDiscountView();
                ThreadUtils.runOnUiThread(object : Runnable {
                    public override fun run() {
                        this@DiscountViewHolder.addView(b);
                    }
                });
                // Runs on the background thread right after addView is posted, so logging may
                // happen before the view is attached. It uses the viewHolder that initDiscountView
                // has just set.
                val presenter: DiscountPresenter? = this@DiscountViewHolder.discountPresenter;
                if (presenter !== null) {
                    presenter.logCodeByFristShow(this@DiscountViewHolder.viewHolder, this@DiscountViewHolder.cacheBean);
                }
            }
        });
        return null;
    }

    private fun initDiscountView(): View? {
        if (this.payFragment == null || this.iPayTypeCallback == null || this.data == null) {
            return null;
        }

        // The flag is true only when selectPayType is 0.
        this.size = DiscountUtils.getAllDiscountSize(this.cacheBean.selectPayInfo.selectPayType == 0, this.data);
        val expSpecifyView: Pair<Boolean, View?> = this.getExpSpecifyView();
        // The experiment path wins whenever its first value is true, even if the view it built is
        // null.
        if (expSpecifyView.first) {
            return expSpecifyView.second;
        }

        val specifyView: View? = this.getSpecifyView();
        // With size 1 and the selected brand equal to the specified brand, getSpecifyView has
        // returned null, so null is returned here and the section is hidden.
        if (specifyView != null || (this.size <= 1 && this.isSpecifyBrandSelected())) {
            return specifyView;
        }

        // When both show counts are zero, every discount goes to the all-discounts holder.
        if (this.data.showDiscountNum + this.data.showRecommendNum == 0) {
            this.viewHolder = DiscountFurlAllViewHolder(this.isAmountChange, this.iPayTypeCallback, this.payFragment,
                this.cacheBean, this.discountPresenter!!, this.data);
            return this.viewHolder!!.initView();
        }

        val recommendViewModel: RecommendViewModel? = this.discountPresenter?.getCurrentSelectRecommend(this.cacheBean);
        if (recommendViewModel != null) {
            // Recommendations other than the currently selected one
            val otherRecommendList: MutableList<PayDiscountItemModelAdapter>? =
                this.data.showRecommendList?.filter { it != recommendViewModel } as? MutableList<PayDiscountItemModelAdapter>;

            // Nothing besides the selected recommendation is left, so the section is hidden.
            if (CommonUtil.isListEmpty(otherRecommendList) && CommonUtil.isListEmpty(this.data.showDiscountList)) {
                return null;
            }

            return this.getCurrentFurlView(otherRecommendList, true);
        }

        if (this.data.currentDiscountModel != null) {
            // With no recommendations, the section is hidden when there are zero or exactly one
            // discounts. In every other case the recommendation list goes to getCurrentFurlView.
            if (CommonUtil.isListEmpty(this.data.showRecommendList)) {
                if (CommonUtil.isListEmpty(this.data.showDiscountList)) {
                    return null;
                }
                val showDiscountList: List<PayDiscountItemModelAdapter>? = this.data.showDiscountList;
                if (showDiscountList != null && showDiscountList.size == 1) {
                    return null;
                }
            }

            return this.getCurrentFurlView(this.data.showRecommendList, true);
        }

        val showDiscountList: List<PayDiscountItemModelAdapter>? = this.data.showDiscountList;
        val discountCount: Int;
        if (showDiscountList != null) {
            discountCount = showDiscountList.size;
        } else {
            discountCount = 0;
        }

        // With more than one discount and all of them unavailable for the amount still to pay, the
        // flag is false, so getCurrentFurlView cannot return null because of size.
        if (discountCount > 1 && DiscountUtils.isAllUnavailable(
                this.data.showDiscountList,
                this.cacheBean.stillNeedToPay.priceValue)
        ) {
            return this.getCurrentFurlView(this.data.showRecommendList, false);
        }
        // Fallback when no recommendation is selected and no current discount is set.
        this.viewHolder = DiscountSpecifiedNumViewHolder(this.isAmountChange, this.payFragment, this.cacheBean,
            this.discountPresenter!!, this.data);
        return this.viewHolder!!.initView();
    }

    private fun getExpSpecifyView(): Pair<Boolean, View?> {
        val data: DiscountCacheModel? = this.data;
        // Applies when isSpecifyRecommendA rejects the version and a specified brand is set. It
        // shows only the specified model through SpecifyPaymentViewHolder, which also receives
        // rootView.
        if (!DiscountUtils.isSpecifyRecommendA(data?.specifyRecommendVersion) && data != null && !data.specifyRecommendBrand.isNullOrBlank()) {
            val specifyRecommendModel: PayDiscountItemModelAdapter? = data.specifyRecommendModel;
            if (specifyRecommendModel != null) {
                val list: MutableList<PayDiscountItemModelAdapter> = ArrayList();
                list.add(specifyRecommendModel);
                this.viewHolder = SpecifyPaymentViewHolder(this.isAmountChange, this.iPayTypeCallback!!, this.payFragment,
                    this.cacheBean, this.discountPresenter!!, data, list, this.rootView);
                return Pair(true, this.viewHolder!!.initView());
            }
        }

        // A false first value tells initDiscountView to keep checking the other cases.
        return Pair(false, null);
    }

    private fun getSpecifyView(): View? {
        val data: DiscountCacheModel? = this.data;
        if (data != null && !data.specifyRecommendBrand.isNullOrBlank()) {
            if (this.cacheBean.selectPayInfo != null) {
                val brandId: String? = this.cacheBean.selectPayInfo.brandId;
                // The selected brand matches the specified one: the section is hidden when size is
                // at most 1, otherwise every discount is shown.
                if (!brandId.isNullOrBlank() && this.cacheBean.selectPayInfo.brandId == data.specifyRecommendBrand) {
                    if (this.size <= 1) {
                        return null;
                    }
                    this.viewHolder = DiscountFurlAllViewHolder(this.isAmountChange, this.iPayTypeCallback!!, this.payFragment,
                        this.cacheBean, this.discountPresenter!!, data);
                    return this.viewHolder!!.initView();
                }
            }

            // The brand is not selected, or selectPayInfo is null: only the specified model is
            // shown, with a count of 1.
            val specifyRecommendModel: PayDiscountItemModelAdapter? = data.specifyRecommendModel;
            if (specifyRecommendModel != null) {
                val list: MutableList<PayDiscountItemModelAdapter> = ArrayList();
                list.add(specifyRecommendModel);
                this.viewHolder = DiscountFurlPartViewHolder(this.isAmountChange, this.payFragment, this.cacheBean,
                    this.discountPresenter!!, data, list, 1);
                return this.viewHolder!!.initView();
            }
        }

        return null;
    }

    private fun isSpecifyBrandSelected(): Boolean {
        val data: DiscountCacheModel? = this.data;
        val brandId: String? = this.cacheBean.selectPayInfo?.brandId;
        // True only when both brand strings are non-blank and equal.
        return data != null && !data.specifyRecommendBrand.isNullOrBlank() && !brandId.isNullOrBlank() && brandId == data.specifyRecommendBrand;
    }

    private fun getCurrentFurlView(
        showRecommendList: MutableList<PayDiscountItemModelAdapter>?,
        isCurrentPayTypeHasDiscount: Boolean
    ): View? {
        // A non-empty list with showRecommendNum > 0 produces a partial view of those
        // recommendations. data!! holds here because the only caller has already returned null
        // when data is null.
        if (!CommonUtil.isListEmpty(showRecommendList) && this.data!!.showRecommendNum > 0) {
            this.viewHolder = DiscountFurlPartViewHolder(
                this.isAmountChange,
                this.payFragment,
                this.cacheBean,
                this.discountPresenter!!,
                this.data,
                showRecommendList
            )
            return this.viewHolder!!.initView();
        }

        // Example: with the flag true and size 1, null is returned and the section is hidden.
        if (isCurrentPayTypeHasDiscount && this.size <= 1) {
            return null;
        }

        this.viewHolder = DiscountFurlAllViewHolder(
            this.isAmountChange,
            this.iPayTypeCallback!!,
            this.payFragment,
            this.cacheBean,
            this.discountPresenter!!,
            this.data!!
        )
        return this.viewHolder!!.initView()
    }

    fun removeItemCount() {
        var recommendList: List<PayDiscountItemModelAdapter>? = null;
        // The section is cleared only when both the discount list and the recommendation list are
        // empty; otherwise it is rebuilt.
        if (CommonUtil.isListEmpty(if (this.data != null) this.data.showDiscountList else null)) {
            if (this.data != null) {
                recommendList = this.data.showRecommendList;
            }

            if (CommonUtil.isListEmpty(recommendList)) {
                // Clears only a parent that is currently visible; a hidden parent is left as it
                // is.
                if (this.discountParent != null && (this.discountParent.getVisibility() == View.VISIBLE) && this.discountContainer != null) {
                    this.discountContainer?.removeAllViews();

                    this.discountParent.setVisibility(View.GONE);
                }

                return;
            }
        }

        // The rebuilt view is never flagged as an amount change.
        this.isAmountChange = false;
        this.initView();
    }

    private fun addView(view: View?) {
        if (view == null) {
            if (this.discountParent != null) {
                this.discountParent.setVisibility(View.GONE);
            }

        } else {
            // A parent hidden by an earlier null view is shown again.
            if (this.discountParent != null && (this.discountParent.getVisibility() == View.GONE)) {
                this.discountParent.setVisibility(View.VISIBLE);
            }

            // Old content is removed so the container holds only the newest discount view.
            if (this.discountContainer!!.getChildCount() > 0) {
                this.discountContainer?.removeAllViews();
            }

            this.discountContainer?.addView(view);

        }
    }

    public override fun getView(): View? {
        return this.discountView;
    }

    public override fun refreshView() {
        this.removeItemCount();
    }

    /**
     * Forwards to the presenter; does nothing if no presenter exists.
     */
    fun setClickedItemViewChecked(isChecked: Boolean) {
        this.discountPresenter?.setClickedItemViewChecked(isChecked);
    }

    /**
     * Returns null until a sub-holder has been created.
     */
    public override fun getClickedItemView(): PayTypeDiscountItemView? {
        return this.viewHolder?.getClickedItemView();
    }

    fun hasAnimation(): Boolean {
        return true;
    }
}
