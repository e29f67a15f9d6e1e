package ctrip.android.pay.view.iview

import ctrip.android.pay.view.SecondaryVerifyInputView
import ctrip.android.pay.view.commonview.PayHalfScreenView
import ctrip.android.pay.view.fragment.PayBaseHalfScreenFragment

/**
 * A verification half-screen as its presenter (risk step, SMS code, phone change) works on it:
 * the page, its frame (title bar) and input, the page's callback, and the loading states of
 * the code send, the whole page and the phone change.
 */
interface IMultiVerifyView {

    val fragment: PayBaseHalfScreenFragment?

    val rootView: PayHalfScreenView?

    val contentView: SecondaryVerifyInputView

    fun callback(): RichVerificationCallback?

    fun smsLoading(loading: Boolean)

    fun commonLoading(loading: Boolean)

    fun modifyPhoneLoading(loading: Boolean)
}
