package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.view.PayCardDiscountRecyclerView
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * The card half-screen of a discount: its rule as the title (with a link to the full rules), the
 * saved cards it can be paid with and, last, the row that pays with a new card. A tap on a row
 * goes to the item listener with its card (null for the new-card row); closing first asks the
 * close listener, and a close it handled takes the whole half-screen away.
 */
class PayCardDiscountHalfFragment : PayBaseHalfScreenFragment() {

    private lateinit var mCardListView: PayCardDiscountRecyclerView
    private var mTitle: CharSequence? = null
    private var mHasBack = true
    private var mCards: ArrayList<CreditCardViewItemModel>? = null
    private var mBankUrl = ""
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mDiscountRuleClickListener: CtripDialogHandleEvent? = null
    private var mOnCloseListener: OnCloseListener? = null

    override fun initContentView(): View {
        val rootView = LinearLayout(context)
        rootView.orientation = LinearLayout.VERTICAL
        val ruleView = TextView(context)
        ruleView.id = R.id.pay_card_discount_rule
        ruleView.text = getString(R.string.pay_discount_rule)
        ruleView.setOnClickListener { mDiscountRuleClickListener?.callBack() }
        rootView.addView(ruleView)
        mCardListView = PayCardDiscountRecyclerView(requireContext())
        mCardListView.id = R.id.pay_card_discount_list
        mCardListView.bankUrl = mBankUrl
        rootView.addView(mCardListView)
        return rootView
    }

    override fun initView() {
        mRootView?.titleView?.apply {
            setBackSvgShow(if (mHasBack) View.VISIBLE else View.INVISIBLE)
            setTitle(mTitle ?: "")
        }
        mCardListView.setOnItemClickListener(object : PayCardDiscountRecyclerView.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int, cardItem: CreditCardViewItemModel?) {
                mOnItemClickListener?.onItemClick(this@PayCardDiscountHalfFragment, position, cardItem)
            }
        })
        mCardListView.setCards(mCards)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initParams() {
        mIsHaveBottom = false
    }

    override fun clickCloseIcon() {
        if (mOnCloseListener?.onClose() == true) {
            removeHalfScreenAllFragment(fragmentManager)
        } else {
            super.clickCloseIcon()
        }
    }

    fun setBankUrl(bankUrl: String) {
        mBankUrl = bankUrl
    }

    fun setOnItemClickListener(l: OnItemClickListener?) {
        mOnItemClickListener = l
    }

    fun setDiscountRuleClickListener(l: CtripDialogHandleEvent?) {
        mDiscountRuleClickListener = l
    }

    fun setOnCloseListener(l: OnCloseListener?) {
        mOnCloseListener = l
    }

    /** A row tapped: its position and card, null for the new-card row. */
    interface OnItemClickListener {
        fun onItemClick(fragment: PayCardDiscountHalfFragment, pos: Int, cardItem: CreditCardViewItemModel?)
    }

    /** The page is closed; true when the listener handled the close. */
    interface OnCloseListener {
        fun onClose(): Boolean
    }

    companion object {
        /** The page of a discount's cards, its last entry the new-card row. */
        @JvmStatic
        fun newInstance(title: CharSequence?, hasBack: Boolean, cards: ArrayList<CreditCardViewItemModel>?): PayCardDiscountHalfFragment {
            val fragment = PayCardDiscountHalfFragment()
            fragment.mTitle = title
            fragment.mHasBack = hasBack
            fragment.mCards = cards
            return fragment
        }
    }
}
