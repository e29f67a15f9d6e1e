package ctrip.android.pay.bankcard.callback

import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel

/**
 * Told when a card was bound (the bind-card page came back with the card's id).
 */
interface IBindCardCallback {
    fun onBindCardSuccess(card: CreditCardViewItemModel?)
}
