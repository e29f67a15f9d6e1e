/*
 * Keeps its own copy of the discount rows and draws them through a private adapter whose rows are
 * built in code, laid out by the vertical LinearLayoutManager set in init. setDiscounts replaces
 * the copy and either attaches the adapter the first time or refreshes it, so the listeners and
 * the loading row can be set before or after the data arrives. Loading is one index shared by
 * startLoading, stopLoading and binding: at most one row shows the checking text in place of its
 * rule, and each change rebinds only the rows it touches.
 */
package ctrip.android.pay.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand
import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.android.pay.view.viewmodel.RecommendViewModel

/**
 * The list of the discount half-screen: one row a discount or recommend (title, rule text, a
 * "rule" link). A tap on a usable row goes to the item listener, a tap on the link to the rule
 * listener; a row can show loading while its choice is handled.
 */
class PayTypeDiscountRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    interface OnItemClickListener {
        fun onItemClick(parent: RecyclerView, view: View, position: Int)
    }

    /**
     * Elements are copied in by setDiscounts, so later changes to the caller's list show only
     * after another setDiscounts call.
     */
    private val mDiscounts: MutableList<IPayDiscountItemModel> = ArrayList()
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mRuleClickListener: OnItemClickListener? = null
    /**
     * -1 means no row is loading; any other value is the position whose rule text is replaced by
     * the checking text when bound.
     */
    private var mLoadingIndex = -1

    init {
        layoutManager = LinearLayoutManager(context)
    }

    /**
     * A null list clears every row.
     */
    fun setDiscounts(discounts: List<IPayDiscountItemModel>?) {
        mDiscounts.clear()
        if (discounts != null) mDiscounts.addAll(discounts)
        // The adapter is made once; later calls redraw all rows, since the new list may differ in
        // size as well as content.
        if (adapter == null) adapter = Adapter() else adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickListener(l: OnItemClickListener?) {
        mOnItemClickListener = l
    }

    fun setRuleClickListener(l: OnItemClickListener?) {
        mRuleClickListener = l
    }

    /** Shows loading on the row at [index]; an index outside the list does nothing. */
    fun startLoading(index: Int) {
        if (index < 0 || index >= mDiscounts.size) return
        val previous = mLoadingIndex
        mLoadingIndex = index
        // The old row is rebound only when it differs and is still inside the list, so its rule
        // text comes back; e.g. loading moving from 1 to 3 rebinds rows 1 and 3, while
        // startLoading(3) twice rebinds only row 3.
        if (previous != index && previous >= 0 && previous < mDiscounts.size) adapter?.notifyItemChanged(previous)
        adapter?.notifyItemChanged(index)
    }

    fun stopLoading(index: Int) {
        // Only the index now loading can stop it; any other or negative index leaves the current
        // loading as it is.
        if (mLoadingIndex != index || index < 0) return
        mLoadingIndex = -1
        adapter?.notifyItemChanged(index)
    }

    private inner class Holder(val row: LinearLayout, val title: TextView, val rule: TextView, val ruleLink: TextView) : ViewHolder(row)

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val row = LinearLayout(parent.context)
            row.orientation = LinearLayout.VERTICAL
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val title = TextView(parent.context)
            val rule = TextView(parent.context)
            val ruleLink = TextView(parent.context)
            // The link text is the same on every row, so it is set once at creation rather than on
            // each bind.
            ruleLink.text = getString(R.string.pay_discount_rule)
            row.addView(title)
            row.addView(rule)
            row.addView(ruleLink)
            return Holder(row, title, rule, ruleLink)
        }

        override fun getItemCount(): Int = mDiscounts.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = mDiscounts[position]
            holder.title.text = when (item) {
                is DiscountSupportBrand -> item.pDiscountInformationModel?.discountTitle
                is RecommendViewModel -> item.recommendText
                else -> ""
            }
            // Items that are not PayDiscountItemModelAdapter count as enabled and have no rule
            // text.
            val model = item as? PayDiscountItemModelAdapter
            val enabled = model?.enabled ?: true
            holder.rule.text = if (position == mLoadingIndex) getString(R.string.pay_password_checking) else model?.rule
            holder.title.setTextColor(if (enabled) Color.BLACK else Color.GRAY)
            holder.row.isEnabled = enabled
            // The click reads adapterPosition at tap time, not the bound position, so a row moved
            // since binding reports where it is now and a removed one reports nothing; enabled is
            // fixed at bind.
            holder.row.setOnClickListener { v ->
                val pos = holder.adapterPosition
                if (enabled && pos != NO_POSITION) mOnItemClickListener?.onItemClick(this@PayTypeDiscountRecyclerView, v, pos)
            }
            holder.ruleLink.setOnClickListener { v ->
                val pos = holder.adapterPosition
                // Unlike the row, the rule link answers even on a disabled row.
                if (pos != NO_POSITION) mRuleClickListener?.onItemClick(this@PayTypeDiscountRecyclerView, v, pos)
            }
        }
    }
}
