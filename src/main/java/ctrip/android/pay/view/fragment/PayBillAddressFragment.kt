package ctrip.android.pay.view.fragment

import androidx.fragment.app.Fragment

/**
 * The page where the card's bill address is entered. Only its type is used so far (an input page,
 * PaymentUtil).
 */
open class PayBillAddressFragment : Fragment()
