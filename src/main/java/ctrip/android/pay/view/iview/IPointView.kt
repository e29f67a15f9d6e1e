package ctrip.android.pay.view.iview

import android.view.View
import androidx.fragment.app.Fragment
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel

/**
 * The view of a card's points (PayPointPresenter): the point query's loading, its result or error,
 * and the card the bind-card page gave back.
 */
interface IPointView {
    fun getFragment(): Fragment?

    /** The card's point info was (re)loaded. */
    fun setPointInfo()

    fun showError(errorRemind: CharSequence?, listener: View.OnClickListener?)

    fun startLoading()

    fun stopLoading()

    /** The bind-card page bound the card; the card now carries its new card id. */
    fun onBindCardSuccess(cardModel: CreditCardViewItemModel?)
}
