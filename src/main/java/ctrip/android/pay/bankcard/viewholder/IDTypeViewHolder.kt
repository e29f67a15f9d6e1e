/*
 * Builds a tappable text row stacked above a hidden frame for the ID list. Each tap fills the
 * frame with a fresh list. A type picked there goes to the route presenter, which answers through
 * the IDSecondRouteView callbacks. dissmissIDCardList and onChangeChannel both end in take, which
 * replaces the selection only for a non-null type and always hides the list. The two failure
 * callbacks only show a toast and leave the selection as it was.
 */
package ctrip.android.pay.bankcard.viewholder

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.listener.OnIDCardChangeListener
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.utils.IDCardUtil
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.presenter.IDCardPresenter
import ctrip.android.pay.presenter.IDSecondRoutePresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.IDSecondRouteView

/**
 * The ID-type row of the card page, for a card that may be paid with several ID types
 * (idTypes, "1|2"): it shows the type chosen (the first one at first); a tap opens the ID type
 * list under it, and a type picked there is routed (IDSecondRoutePresenter) before it is taken.
 */
class IDTypeViewHolder(private val fragment: Fragment, private val cacheBean: PaymentCacheBean,
                       private val card: CreditCardViewItemModel, private val idTypes: String,
                       private val cardNumber: () -> String) : IDSecondRouteView {

    /**
     * requireContext throws when the fragment has no context, so the holder must be built while
     * the fragment is attached.
     */
    private val context = fragment.requireContext()
    private val row = TextView(context)
    private val list = FrameLayout(context)
    val view: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(row)
        addView(list)
    }
    private val presenter = IDSecondRoutePresenter(context, this)

    /** The ID type the card is paid with. */
    var selected: IDCardChildModel = IDCardUtil.getFirstIDCardType(idTypes)
        private set

    /**
     * Runs after the property initializers above, so showSelected already sees the first type
     * parsed from idTypes.
     */
    init {
        val padding = (14 * context.resources.displayMetrics.density).toInt()
        row.id = R.id.pay_card_half_id_type
        row.setPadding(padding, padding, padding, padding)
        row.setOnClickListener { showIDCardList() }
        list.visibility = View.GONE
        presenter.setFragementManager(this)
        showSelected()
    }

    /**
     * Null while the fragment is not associated with a fragment manager.
     */
    fun getFragmentManager(): FragmentManager? = fragment.fragmentManager

    private fun showSelected() {
        row.text = context.getString(R.string.pay_card_half_id_type, selected.idCardName)
    }

    private fun showIDCardList() {
        // Clears the frame first so that a second tap replaces the earlier list instead of
        // stacking another one under it.
        list.removeAllViews()
        list.addView(IDCardPresenter(context, "", idTypes, OnIDCardChangeListener { idCard ->
            presenter.routeIDCardChannel(cacheBean, idCard)
        }).view)
        list.visibility = View.VISIBLE
    }

    /**
     * A null type, such as a list closed without a choice, keeps the current selection but still
     * hides the list.
     */
    private fun take(idCard: IDCardChildModel?) {
        if (idCard != null) {
            selected = idCard
            showSelected()
        }
        list.visibility = View.GONE
    }

    override fun getFragment(): Fragment = fragment

    override fun getCardInfo(): CreditCardViewItemModel = card

    override fun getCardNumber(): String = cardNumber()

    override fun dissmissIDCardList(idCard: IDCardChildModel?) = take(idCard)

    override fun onChangeChannel(idCard: IDCardChildModel?) = take(idCard)

    /**
     * A null or empty message falls back to the generic unsupported text.
     */
    override fun unSupportIdType(message: String?) {
        CommonUtil.showToast(if (message.isNullOrEmpty()) getString(R.string.pay_card_half_id_type_unsupported) else message)
    }

    /**
     * The list stays as it is and the selection is unchanged; only the toast tells the user.
     */
    override fun onFailedChangeChannel() {
        CommonUtil.showToast(getString(R.string.pay_card_half_id_type_unsupported))
    }
}
