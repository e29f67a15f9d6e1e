/*
 * Shows a vertical list of cards to choose from, one row per card with a logo and a name, and
 * reports row taps to a listener. setCards copies the given cards into the view's own list and
 * creates the adapter the first time. The adapter binds each row from that list and from bankUrl,
 * and treats the last row as the entry for adding a new card. Rows for flash travel cards whose
 * balance cannot cover the amount still to pay are dimmed and disabled. Each method first asks
 * ASMUtils for a handler under its own index; when one exists, the call goes to that handler and
 * the method's own body is skipped.
 */
package ctrip.android.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.view.commonview.decoration.SimpleDividerDecoration
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PaymentUtil
import ct.feedback.util.DeviceInfoUtil

import java.util.ArrayList

/**
 * 跳转卡片选择的recycleview
 */
class PayCardDiscountRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    /**
     * Read when a regular card row is bound and passed to PaymentUtil.fetchPayLogo, so a new value
     * shows only on rows bound after the change.
     */
    var bankUrl: String = ""
        set(value) {
            if (ASMUtils.getInterface("54e3576e21efee23cdfad8bcabb56fac", 2) != null) {
                ASMUtils.getInterface("54e3576e21efee23cdfad8bcabb56fac", 2).accessFunc(2, arrayOf<Any>(value), this);
                return
            }
            field = value
        }
        get() {
            if (ASMUtils.getInterface("54e3576e21efee23cdfad8bcabb56fac", 1) != null) {
                return ASMUtils.getInterface("54e3576e21efee23cdfad8bcabb56fac", 1).accessFunc(1, arrayOf<Any>(), this) as String
            }
            return field
        }

    /**
     * The view's own copy of the cards. It is never null after init. The data of its last element
     * is never displayed, because that position shows the new-card entry instead.
     */
    private var mCards: MutableList<CreditCardViewItemModel>? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    init {
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(SimpleDividerDecoration(1,
                DeviceInfoUtil.getPixelFromDip(54f),
                DeviceInfoUtil.getPixelFromDip(15f),
                getColor(R.color.pay_color_eeeeee)))

        mCards = ArrayList()
    }

    fun setCards(cards: List<CreditCardViewItemModel>?) {
        if (ASMUtils.getInterface("54e3576e21efee23cdfad8bcabb56fac", 3) != null) {
            ASMUtils.getInterface("54e3576e21efee23cdfad8bcabb56fac", 3).accessFunc(3, arrayOf<Any?>(cards), this);
            return
        }
        // A null list is ignored and the previous rows stay. Otherwise the contents are replaced,
        // so later edits to the caller's list do not show until setCards is called again.
        if (cards == null) return
        mCards?.clear()
        mCards?.addAll(cards)
        // The adapter is created only here, so the list stays empty until the first non-null
        // setCards.
        if (adapter == null) adapter = Adapter()
        adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickListener(l: OnItemClickListener?) {
        if (ASMUtils.getInterface("54e3576e21efee23cdfad8bcabb56fac", 4) != null) {
            ASMUtils.getInterface("54e3576e21efee23cdfad8bcabb56fac", 4).accessFunc(4, arrayOf<Any?>(l), this);
            return
        }
        mOnItemClickListener = l
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.ItemHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            if (ASMUtils.getInterface("9ad7d87379f9c3cb7429cf51f61f62d4", 1) != null) {
                return ASMUtils.getInterface("9ad7d87379f9c3cb7429cf51f61f62d4", 1).accessFunc(1, arrayOf<Any>(parent, viewType), this) as ItemHolder
            }
            return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.pay_card_discount_item_layout, parent, false).apply {
                setBackgroundResource(R.drawable.pay_type_discount_item_selector)
            })
        }

        override fun getItemCount(): Int {
            if (ASMUtils.getInterface("9ad7d87379f9c3cb7429cf51f61f62d4", 2) != null) {
                return ASMUtils.getInterface("9ad7d87379f9c3cb7429cf51f61f62d4", 2).accessFunc(2, arrayOf<Any>(), this) as Int
            }
            return mCards?.size ?: 0
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            if (ASMUtils.getInterface("9ad7d87379f9c3cb7429cf51f61f62d4", 3) != null) {
                ASMUtils.getInterface("9ad7d87379f9c3cb7429cf51f61f62d4", 3).accessFunc(3, arrayOf<Any>(holder, position), this);
                return
            }
            // Example: with three cards, positions 0 and 1 show cards and position 2 shows the
            // new-card entry; with one card, only the new-card entry appears. selected stays null
            // for that row, which skips the balance check below and passes a null card to
            // onItemClick.
            var selected: CreditCardViewItemModel? = null
            // the last item is the "add new card" entry
            val isNewCard = position == (mCards?.size ?: 0) - 1
            var brandLogo: PayLogo? = null
            var cardTitle: String?
            if (isNewCard) {
                brandLogo = PayLogo().apply {
                    pngResId = R.drawable.pay_discount_bind_card
                }
                cardTitle = getString(R.string.pay_discount_new_card_title)
            } else {
                selected = mCards?.get(position)
                val card = selected!!
                if(card.isFlashTravelCard()) {
                    brandLogo = DiscountUtils.getFlashTravelLogo()
                }else{
                    brandLogo = PaymentUtil.fetchPayLogo(0, selected?.brandId, card.cardTypeId, bankUrl)
                }
                // A card with no full name gets an empty title.
                cardTitle = card.cardFullName ?: ""
            }

            CardIconUtil.setBankCardIcon(context, brandLogo, holder.svgLogo)
            holder.tvCardName.text = cardTitle

            if (!isNewCard) {
                holder.tvCardName.setTextColor(getColor(R.color.pay_color_333333))
            } else {
                holder.tvCardName.setTextColor(getColor(R.color.pay_color_19a0f0))
            }

            // Only flash travel cards that are neither limited nor switched are dimmed. A missing
            // amount still to pay is checked as 0.
            if (selected != null && !selected.isCardLimited && !selected.isCardSwitch
                    && selected.isFlashTravelCard() && selected.isBalanceNotEnough(selected.stillNeedToPay?.priceValue ?: 0L)){
                holder.tvSubtitle.setText(R.string.pay_foundation_balance_not_enough)
                TextViewCompat.setTextAppearance(holder.tvSubtitle, R.style.pay_text_12_384A5E)
                holder.tvSubtitle.visibility = View.VISIBLE
                holder.tvSubtitle.alpha = .5f
                holder.tvCardName.alpha = .5f
                holder.svgLogo.alpha = .5f
                holder.itemView.isEnabled = false
            } else{
                // Rows are reused, so this branch restores the visibility, full opacity and
                // clickability that an earlier dimmed binding may have changed.
                holder.tvSubtitle.visibility = View.GONE
                holder.tvCardName.alpha = 1.0f
                holder.svgLogo.alpha = 1.0f
                holder.itemView.isEnabled = true
            }

            holder.itemView.setOnClickListener {
                // The position and card come from the moment the row was bound; nothing is looked
                // up again when the tap happens.
                mOnItemClickListener?.onItemClick(this@PayCardDiscountRecyclerView, holder.itemView, position, selected)
            }
        }

        inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Each view is looked up once per holder and then reused on every bind.
             */
            val svgLogo: SVGImageView = Views.findViewById<SVGImageView>(itemView, R.id.svg_pay_card_discount_item_logo)
            val tvCardName: TextView = Views.findViewById<TextView>(itemView, R.id.tv_pay_card_discount_item_name)
            val tvSubtitle: TextView = Views.findViewById<TextView>(itemView, R.id.tv_pay_card_discount_item_subtitle)

        }
    }

    /**
     * cardItem is null when the tapped row is the new-card entry.
     */
    interface OnItemClickListener {
        fun onItemClick(parent: RecyclerView, view: View, position: Int, cardItem: CreditCardViewItemModel?)
    }
}
