/*
 * Shows a half-screen list of discount items under an optional title, with a loading indicator on
 * the row the user last tapped. newInstance stores the title and list in fields before any view
 * exists. initContentView inflates the layout and finds the list view, then initView fills the
 * title bar and the list and attaches two click handlers. Each handler records the tapped position
 * in mClickedIndex and forwards that row's model to a listener set from outside. startLoading and
 * closeLoading then use the recorded position to show or hide loading on that row.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.view.PayTypeDiscountRecyclerView
import ctrip.android.pay.view.iview.IGoDescriptionView
import ctrip.android.pay.view.listener.OnDiscountItemClickListener
import ctrip.android.pay.view.utils.getHalfFragmentContentHeight
import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel
import ctrip.foundation.util.DeviceUtil

/**
 * 新优惠半屏，需要的参数是title，List<IPayDiscountItemModel> 。其中，title若没有可为空
 */
class PayTypeDiscountHalfFragment : PayBaseHalfScreenFragment(), IGoDescriptionView {

    private lateinit var mDiscountListView: PayTypeDiscountRecyclerView
    private var mTitle: CharSequence? = null
    private var mDiscounts: MutableList<out IPayDiscountItemModel>? = null
    private var mOnItemClickListener: OnDiscountItemClickListener? = null
    private var mRuleClickListener: OnDiscountItemClickListener? = null
    /**
     * Shared by item and rule clicks, so loading always follows the most recent click of either
     * kind; it stays -1 until the first click, and that -1 is what startLoading passes before any
     * tap.
     */
    private var mClickedIndex = -1

    override fun initContentView(): View {
        // Inflated with no parent, so the root gets no layout params from a container; the params
        // built below are the only ones it has.
        val rootView = LayoutInflater.from(context).inflate(R.layout.pay_type_discount_list_layout, null) as ViewGroup
        mDiscountListView = Views.findViewById<PayTypeDiscountRecyclerView>(rootView, R.id.rv_pay_type_discount_list_view) as PayTypeDiscountRecyclerView
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The -10dp top margin pulls the list up against the title bar, and the bottom gets 10dp
        // of space.
        layoutParams.topMargin = DeviceUtil.getPixelFromDip(-10f)
        layoutParams.bottomMargin = DeviceUtil.getPixelFromDip(10f)
        rootView.layoutParams = layoutParams
        return rootView
    }

    override fun initView() {
        // If mRootView or its titleView is null, the title setup is skipped entirely.
        mRootView?.titleView?.apply {
            setBackSvgShow(4)
            setTitle(mTitle ?: "")
            setLineVisibility(View.GONE)
        }
        // The list receives mDiscounts exactly as passed to newInstance, which may be null.
        mDiscountListView.setDiscounts(mDiscounts)

        mDiscountListView.setOnItemClickListener(object : PayTypeDiscountRecyclerView.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int) {
                // The index is stored before the listener runs, so a listener that triggers
                // startLoading marks this row.
                mClickedIndex = position
                val model = mDiscounts?.get(position)
                // The listener is read at click time, so setOnItemClickListener can be called
                // before or after initView.
                mOnItemClickListener?.onClick(this@PayTypeDiscountHalfFragment, view, model!!)
            }
        })

        // Rule clicks use the same position and model lookup as item clicks but go to
        // mRuleClickListener.
        mDiscountListView.setRuleClickListener(object: PayTypeDiscountRecyclerView.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int) {
                mClickedIndex = position
                val model = mDiscounts?.get(position)
                mRuleClickListener?.onClick(this@PayTypeDiscountHalfFragment, view, model!!)
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initParams() {
        // Tells the base half screen that this screen has no bottom area.
        mIsHaveBottom = false
    }

    override fun initPresenter() {

    }

    fun setOnItemClickListener(l: OnDiscountItemClickListener?) { mOnItemClickListener = l }

    fun setRuleClickListener(l: OnDiscountItemClickListener?) { mRuleClickListener = l}

    override fun startLoading() {
        mDiscountListView.startLoading(mClickedIndex)
    }

    override fun closeLoading() {
        mDiscountListView.stopLoading(mClickedIndex)
    }

    /**
     * The height is computed by a helper from the hosting activity.
     */
    override fun getContentHeight(): Int = getHalfFragmentContentHeight(activity)

    companion object {
        /**
         * construct method for use.
         */
        @JvmStatic
        fun newInstance(title: CharSequence?, discounts: MutableList<out IPayDiscountItemModel>?) : PayTypeDiscountHalfFragment {
            // Arguments go straight into fields rather than a Bundle; title and list may each be
            // null.
            val fragment = PayTypeDiscountHalfFragment()
            fragment.mDiscounts = discounts
            fragment.mTitle = title
            return fragment
        }
    }
}
