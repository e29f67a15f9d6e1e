package ctrip.android.pay.view.fragment

import androidx.fragment.app.Fragment

/**
 * The half-screen page where the pay currency is chosen. Only its type is used so far (a pay
 * half-screen page, PaymentUtil).
 */
open class PayCurrencySelectFragment : Fragment()
