package ctrip.android.pay.bankcard.fragment

import androidx.fragment.app.Fragment

/**
 * The half-screen page where a bank card's fields are entered. Only its type is used so far (an
 * input page and a pay half-screen page, PaymentUtil).
 */
open class PayCardHalfFragment : Fragment()
