package ctrip.android.pay.view.listener

import androidx.fragment.app.Fragment
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel

/**
 * What the page showing a card's points (PayPointViewHolder) does for them: its touch while the
 * points load, its submit text, the discount in use and its re-evaluation, and the card the
 * bind-card page bound.
 */
interface FragmentPointAbility {
    fun getFragment(): Fragment?

    fun disableTouch()

    fun enableTouch()

    /** The submit text with (true) or without the points. */
    fun updateSubmitButtonText(usePoint: Boolean)

    /** The discount in use, or null. */
    fun getCurrentDiscount(): PDiscountInformationModel?

    fun onSwitchCheckedChange(isChecked: Boolean)

    /** The discount is to be evaluated again for the card amount (fen), with the points used or not. */
    fun updateDiscount(usePoint: Boolean, cardAmount: Long)

    fun onBindCardSuccess(cardModel: CreditCardViewItemModel?)
}
