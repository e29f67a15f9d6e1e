package ctrip.android.pay.view.iview

import ctrip.android.pay.view.fragment.CardBinFragment

/**
 * The card-number page as CardBinPresenter drives it: the number typed, the keyboard, and the page
 * itself (to show dialogs on and to close).
 */
interface ICardBinView {
    fun getFragment(): CardBinFragment?

    /** The card number as typed, without spaces. */
    fun getCardNum(): String?

    fun showSoftInput()

    fun hideSoftInput()

    /** Clears the number so another one can be typed. */
    fun clearEditText()
}
