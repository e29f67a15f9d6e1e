/*
 * Builds the discount area for the selected payment method. It picks one of three displays: a full
 * discount list, a single top discount with a link to all discounts, or a vip coupon layout. The
 * choice depends on whether the selected brand matches the recommended brand, and on the
 * recommended version letter. For versions B, C and D, initView posts UI-thread work that finds or
 * inflates the vip layout, fills it with the first showList item, and sets mInflated under mLock.
 * getView blocks in getVipLayout until that flag is set, so initView must run before getView for
 * those versions.
 */
package ctrip.android.pay.view.viewholder

import android.text.Html
import android.util.ArrayMap
import android.view.View
import android.view.ViewStub

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.ThreadUtils
import ctrip.android.pay.foundation.util.dip2Pixel
import ctrip.android.pay.foundation.util.setBottomMargin
import ctrip.android.pay.foundation.util.setTopMargin
import ctrip.android.pay.presenter.DiscountPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.commonview.PayDiscountVipLayout
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView
import ctrip.android.pay.view.commonview.SpecifyTopDiscountView
import ctrip.android.pay.view.listener.IPayTypeCallback
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.android.pay.view.viewmodel.RecommendViewModel
import ctrip.base.component.CtripServiceFragment
import ctrip.business.ViewModel

/**
 * rootView is searched for the vip layouts and their ViewStubs. The first element of showList is
 * the only item shown in a vip layout. mAmountChanged is only read by the nested holder to decide
 * on a toast.
 */
class SpecifyPaymentViewHolder(private val mAmountChanged: Boolean,
                               private val mPayTypeCallback: IPayTypeCallback,
                               private val mPayFragment: CtripServiceFragment?,
                               val cacheBean: PaymentCacheBean,
                               val discountPresenter: DiscountPresenter,
                               val data: DiscountCacheModel,
                               val showList: MutableList<PayDiscountItemModelAdapter>?,
                               val rootView: View)
    : PayBaseDiscountViewHolder(mPayFragment, data) {

    /**
     * Guards mInflated. getVipLayout waits on it; findVipView and applyLayout call notifyAll on it.
     */
    private val mLock = Object()

    /**
     * Set to true once the vip layout is found or inflated, and never reset.
     */
    private var mInflated = false
    /**
     * Set when the brand matches and also for versions B, C and D. It stays null when there is at
     * most one discount, because newFurlAllViewHolderInstance then returns null.
     */
    private var mFurlAllViewHolder: PayBaseDiscountViewHolder? = null
    /**
     * Only set for version E, and it is checked by getView before mFurlAllViewHolder.
     */
    private var mSpecifyFurlPartViewHolder: PayBaseDiscountViewHolder? = null

    override fun initView(): View? {
        // When ASMUtils.getInterface returns a handler for this key and index, the call goes to
        // its accessFunc and that result is returned instead of running the body below; every
        // method here starts with the same check.
        if (ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 1) != null) return ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 1).accessFunc(1, arrayOf(), this) as View?
        if (cacheBean.selectPayInfo?.brandId == data.specifyRecommendBrand) {
            //命中推券
            mFurlAllViewHolder = newFurlAllViewHolderInstance()
            // On a brand match both vip layouts are hidden and mInflated is never set, which is
            // why getVipLayout returns early for this case instead of waiting.
            setVipViewVisibility(false)
            // This returns null when the discount count is 1 or less, since mFurlAllViewHolder is
            // then null.
            return mFurlAllViewHolder?.initView()
        } else {
            //未命中推券，按照version分别展示
            when (data.specifyRecommendVersion) {
                "B",
                "C",
                "D" -> {
                    //B C D 直接展示首条vip券
                    mFurlAllViewHolder = newFurlAllViewHolderInstance()
                    // Posted to the UI thread because findVipView may inflate a ViewStub. This is
                    // the step that sets mInflated and releases a thread blocked in getVipLayout.
                    ThreadUtils.runOnUiThread { setViewByData(findVipView()) }
                    return mFurlAllViewHolder?.initView()
                }
                "E" -> {
                    //E 展示首条券
                    mSpecifyFurlPartViewHolder = SpecifyFurlPartDiscountViewHolder(mPayFragment, data)
                    // Version E shows one top discount through the nested holder, which also hides
                    // the vip layouts.
                    return mSpecifyFurlPartViewHolder!!.initView()
                }
                else -> {
                    //未命中，且version不是以上4种
                    setVipViewVisibility(false)
                    // Any other version gets no view here, and getVipLayout also returns null for
                    // it.
                    return null
                }
            }
        }
    }


    /** 折扣数大于1时创建展示全部折扣的holder，否则为空
     */
    private fun newFurlAllViewHolderInstance(): DiscountFurlAllViewHolder? {
        if (ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 2) != null) return ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 2).accessFunc(2, arrayOf(), this) as DiscountFurlAllViewHolder?
        val allDiscountSize = DiscountUtils.getAllDiscountSize(cacheBean.selectPayInfo.selectPayType == 0, data)
        if (allDiscountSize > 1) {
            // isVIPExperiment is switched on for every full-list holder built by this class.
            return DiscountFurlAllViewHolder(mAmountChanged, mPayTypeCallback, mPayFragment, cacheBean, discountPresenter, data)
                    .apply { isVIPExperiment = true }
        } else {
            return null
        }
    }

    private fun setViewByData(vipLayout: PayDiscountVipLayout?) {
        if (ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 3) != null) {
            ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 3).accessFunc(3, arrayOf(vipLayout), this)
            return
        }
        // A null layout means nothing was found or inflated, and visibility is then left
        // untouched.
        if (vipLayout == null) return
        val item = showList?.firstOrNull()
        // A null or empty showList hides both vip layouts instead of showing an empty coupon.
        if (item == null) {
            setVipViewVisibility(false)
            return
        }
        setVipViewVisibility(true)
        // Style defaults to 2. B sets the logo with style 2, C sets the logo with style 3, and D
        // sets style 4 without a logo. Other versions keep style 2, though only B, C and D reach
        // this method.
        var style = 2
        when (data.specifyRecommendVersion) {
            "B" -> {
                vipLayout.logo = item.payTypeLogo
                style = 2
            }
            "C" -> {
                vipLayout.logo = item.payTypeLogo
                style = 3
            }
            "D" -> {
                style = 4
            }
        }
        vipLayout.setViewStyle(style)
        // A RecommendViewModel title is the HTML of specifyRecommendText, with null treated as
        // empty. A DiscountSupportBrand title is the formatted discount rule with newlines
        // removed. Any other item type leaves the title unchanged.
        if (item is RecommendViewModel) {
            vipLayout.title = Html.fromHtml(data.specifyRecommendText ?: "")
        } else if (item is DiscountSupportBrand) {
            vipLayout.title = PaymentUtil.replaceString(DiscountUtils.formatDiscountRule(item.pDiscountInformationModel?.discountTitle).toString(), "\n", "")
        }
        vipLayout.setUseClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ASMUtils.getInterface("60d091f750de8a4698dc3920a0c24e87", 1) != null) {
                    ASMUtils.getInterface("60d091f750de8a4698dc3920a0c24e87", 1).accessFunc(1, arrayOf(v), this)
                    return
                }
                // A click is passed to the presenter's top-discount click handler, together with
                // the fragment, this layout and the shown item.
                discountPresenter.onTopDiscountItemClick(cacheBean).onClick(fragment, vipLayout, item)
            }
        })
    }

    private fun findVipView(): PayDiscountVipLayout? {
        if (ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 4) != null) return ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 4).accessFunc(4, arrayOf(), this) as PayDiscountVipLayout?
        val res = if (cacheBean.selectPayInfo?.selectPayType == 0)
            R.id.pay_vip_new_user_layout else R.id.pay_vip_layout
        val r = rootView.findViewById<PayDiscountVipLayout>(res)
        // An existing layout is filled with the first discount and releases waiters. No stub is
        // inflated.
        if (r != null) {
            // Only the first discount is passed, wrapped in a one-element list.
            showList?.firstOrNull()?.let { r.setShowDiscountList(mutableListOf(it)) }
            synchronized(mLock) {
                mInflated = true
                mLock.notifyAll()
            }
            return r
        }
        //找不到，现去加载布局
        return inflateVipLayout()
    }

    private fun getVipLayout(): PayDiscountVipLayout? {
        if (ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 5) != null) return ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 5).accessFunc(5, arrayOf(), this) as PayDiscountVipLayout?
        if (!Thread.currentThread().isAlive) return null
        // This matches the brand-hit branch of initView, where no layout is prepared and waiting
        // would never end.
        if (cacheBean.selectPayInfo?.brandId == data.specifyRecommendBrand) {
            //命中
            return null
        }
        when (data.specifyRecommendVersion) {
            "B",
            "C",
            "D" -> {
                // Blocks the calling thread until findVipView or applyLayout sets mInflated under mLock.
                // InterruptedException is swallowed, so an interrupt does not end the wait; only
                // mInflated becoming true does.
                synchronized(mLock) {
                    while (!mInflated) {
                        if (!Thread.currentThread().isAlive) break
                        try {
                            mLock.wait()
                        } catch (e: InterruptedException) {
                            /* ignore */
                        }
                    }
                }
            }
            else -> return null
        }
        //等待Inflate完成后，按照支付方式获取vipLayout
        val res = if (cacheBean.selectPayInfo?.selectPayType == 0)
            // After the wait, the layout is looked up again by id in rootView rather than taken
            // from the inflation result.
            R.id.pay_vip_new_user_layout else R.id.pay_vip_layout

        return rootView.findViewById(res)
    }

    /**********************************************************************************************
     *  加载vip券布局并填充首条券
     *  返回加载的视图 没有则为空
     *********************************************************************************************/
    private fun inflateVipLayout(): PayDiscountVipLayout? {
        if (ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 6) != null) return ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 6).accessFunc(6, arrayOf(), this) as PayDiscountVipLayout?

        fun applyLayout(layout: PayDiscountVipLayout) {
            if (ASMUtils.getInterface("bbd4b90e788ff74bd7ea96200a803e9c", 1) != null) {
                ASMUtils.getInterface("bbd4b90e788ff74bd7ea96200a803e9c", 1).accessFunc(1, arrayOf(layout), this)
                return
            }
            //填充布局
            val item = showList?.firstOrNull()
            if (item != null) {
                layout.setShowDiscountList(mutableListOf(item))
            }
            synchronized(mLock) {
                mInflated = true
                mLock.notifyAll()
            }
        }


        // New-user payments use one stub for all of B, C and D and get no margin changes.
        if (cacheBean.selectPayInfo?.selectPayType == 0) {
            val stubView = rootView.findViewById<ViewStub>(R.id.stub_pay_discount_vip_new_user_bcd)
            val v = stubView?.inflate()
            // A missing stub, or an inflated view that is not a PayDiscountVipLayout, returns null
            // without calling applyLayout, so mInflated is not set on this path.
            return (v as? PayDiscountVipLayout)?.also { applyLayout(it) }
        }

        // B and D share stub_pay_discount_vip_bd, while C has its own stub.
        val map = ArrayMap<String, Int>().apply {
            put("B", R.id.stub_pay_discount_vip_bd)
            put("C", R.id.stub_pay_discount_vip_c)
            put("D", R.id.stub_pay_discount_vip_bd)
        }
        // A version with no entry looks up id -1.
        val stubView = rootView.findViewById<ViewStub>(map[data.specifyRecommendVersion] ?: -1)
        val v = stubView?.inflate()

        return (v as? PayDiscountVipLayout)?.also {
            when (data.specifyRecommendVersion) {
                "B" -> {
                    // B gets a 10dp top margin and a negative 8dp bottom margin. D below gets 20dp
                    // and negative 18dp. C keeps the margins from the layout.
                    it.setTopMargin(dip2Pixel(10))
                    it.setBottomMargin(-dip2Pixel(8))
                }
                "D" -> {
                    it.setTopMargin(dip2Pixel(20))
                    it.setBottomMargin(-dip2Pixel(18))
                }
            }
            applyLayout(it)
        }

    }

    private fun setVipViewVisibility(show: Boolean) {
        if (ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 7) != null) {
            // The Boolean is passed to the handler as a byte: 1 for show and 0 for hide.
            ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 7).accessFunc(7, arrayOf((if (show) 1 else 0).toByte()), this)
            return
        }
        // Hiding sets both layouts to GONE. Showing makes only the layout that matches
        // selectPayType VISIBLE and hides the other. Layouts that are not in rootView yet are
        // skipped by the safe calls.
        fun updateVisibility() {
            if (ASMUtils.getInterface("63f8da29cab3ae291e6924ad4a768f34", 1) != null) {
                ASMUtils.getInterface("63f8da29cab3ae291e6924ad4a768f34", 1).accessFunc(1, arrayOf(), this)
                return
            }
            val vipLayout = rootView.findViewById<PayDiscountVipLayout>(R.id.pay_vip_layout)
            val newUserVipLayout = rootView.findViewById<PayDiscountVipLayout>(R.id.pay_vip_new_user_layout)
            if (!show) {
                vipLayout?.visibility = View.GONE
                newUserVipLayout?.visibility = View.GONE
            } else {
                if (cacheBean.selectPayInfo?.selectPayType == 0) {
                    vipLayout?.visibility = View.GONE
                    newUserVipLayout?.visibility = View.VISIBLE
                } else {
                    vipLayout?.visibility = View.VISIBLE
                    newUserVipLayout?.visibility = View.GONE
                }
            }
        }
        // Off the main thread the update is posted and runs later. On the main thread it runs at
        // once, before this method returns.
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnUiThread { updateVisibility() }
        } else {
            updateVisibility()
        }
    }

    override fun getView(): View? {
        if (ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 8) != null) return ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 8).accessFunc(8, arrayOf(), this) as View?
        getVipLayout()?.let { return it }
        mSpecifyFurlPartViewHolder?.let { return it.getView() }
        return mFurlAllViewHolder?.getView()
    }

    override fun getClickedItemView(): PayTypeDiscountItemView? {
        // No discount item view is exposed as clicked.
        if (ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 10) != null) return ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 10).accessFunc(10, arrayOf(), this) as PayTypeDiscountItemView?
        return null
    }

    override fun refreshView() {
        // Apart from the handler dispatch there is no refresh work.
        if (ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 9) != null) {
            ASMUtils.getInterface("018960ed17e662fb8fd2a1f20f6377fe", 9).accessFunc(9, arrayOf(), this)
            return
        }
    }

    /**
     * Shows a single top discount with a control that opens the full discount list page. It reads
     * cacheBean, data, showList and discountPresenter from the enclosing holder.
     */
    inner class SpecifyFurlPartDiscountViewHolder(fragment: CtripServiceFragment?,
                                                  viewModel: ViewModel?
    ) : PayBaseDiscountViewHolder(fragment, viewModel) {
        /**
         * Created in initView and returned by getView, so it is null until initView has run.
         */
        var mTopView: SpecifyTopDiscountView? = null

        override fun initView(): View? {
            if (ASMUtils.getInterface("2f2991a15592bcc826d6944006c1687e", 3) != null) return ASMUtils.getInterface("2f2991a15592bcc826d6944006c1687e", 3).accessFunc(3, arrayOf(), this) as View?
            val allDiscountSize = DiscountUtils.getAllDiscountSize(cacheBean.selectPayInfo.selectPayType == 0, data)
            // For example, 3 shown items against 5 discounts in total gives false, so the top view
            // is told more discounts exist. 5 shown against 5 gives true.
            val showAllDiscountList = (showList?.size ?: 0) >= allDiscountSize

            // A null fragment throws NullPointerException here rather than building the view.
            mTopView = SpecifyTopDiscountView(fragment ?: throw NullPointerException(),
                    data.specifyRecommendText,
                    !showAllDiscountList,
                    DiscountUtils.getTopShowListByNum(showList, 1),
                    discountPresenter.onTopDiscountItemClick(cacheBean),
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ASMUtils.getInterface("696484cc52c1f2b1efa41b7c9f4338c6", 1) != null) {
                                ASMUtils.getInterface("696484cc52c1f2b1efa41b7c9f4338c6", 1).accessFunc(1, arrayOf(v), this)
                                return
                            }
                            // Opens the list page with the total discount count, the amount still
                            // to pay and whether selectPayType is 0.
                            discountPresenter.go2DiscountListPage(fragment, cacheBean,
                                    allDiscountSize,
                                    cacheBean.stillNeedToPay.priceValue,
                                    cacheBean.selectPayInfo.selectPayType == 0
                            )
                        }
                    }
            )

            //隐藏vip券布局
            setVipViewVisibility(false)

            //变价且未显示全部时，若部分券不可用则提示
            if (mAmountChanged && !showAllDiscountList &&
                    DiscountUtils.isPartUnavailable(data.showDiscountList, cacheBean.stillNeedToPay.priceValue)) {
                // A toast is shown only when the amount changed, not all discounts are shown, and
                // part of data.showDiscountList is unavailable for the current amount.
                DiscountUtils.showToastInUiThread(R.string.pay_discount_amount_part_unused)
            }
            return mTopView

        }

        override fun getView(): View? {
            // This returns the same view instance built by initView, without rebuilding it.
            if (ASMUtils.getInterface("2f2991a15592bcc826d6944006c1687e", 4) != null) return ASMUtils.getInterface("2f2991a15592bcc826d6944006c1687e", 4).accessFunc(4, arrayOf(), this) as View?
            return mTopView

        }

        override fun refreshView() {
            // Like the outer holder, this does no refresh work beyond the handler dispatch.
            if (ASMUtils.getInterface("2f2991a15592bcc826d6944006c1687e", 5) != null) {
                ASMUtils.getInterface("2f2991a15592bcc826d6944006c1687e", 5).accessFunc(5, arrayOf(), this)
                return
            }
        }

        override fun getClickedItemView(): PayTypeDiscountItemView? {
            // The nested holder also never reports a clicked item view.
            if (ASMUtils.getInterface("2f2991a15592bcc826d6944006c1687e", 6) != null) return ASMUtils.getInterface("2f2991a15592bcc826d6944006c1687e", 6).accessFunc(6, arrayOf(), this) as PayTypeDiscountItemView?
            return null
        }

    }


}
