package ctrip.android.pay.view.viewmodel

import ctrip.business.ViewModel

/**
 * A discount or a recommended pay way as one row of the discount lists.
 */
open class PayDiscountItemModelAdapter : ViewModel()
