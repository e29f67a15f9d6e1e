package ctrip.android.pay.view.viewmodel

import ctrip.business.ViewModel

/**
 * A discount or a recommended pay way as one row of the discount lists: its brand, the rule text
 * shown, whether it can be used for the amount due, its sort level and the take-spend overdraft
 * hint.
 */
open class PayDiscountItemModelAdapter : ViewModel(), IPayDiscountItemModel {
    @JvmField var brandId: String? = ""
    @JvmField var enabled: Boolean = true
    @JvmField var rule: CharSequence? = ""
    @JvmField var level: String = ""
    @JvmField var subTitle: String? = ""
    @JvmField var temporaryRaiseTip: String? = ""
    @JvmField var needTemporayRaise: Boolean = false
    /** The drawable of the pay type's logo shown with the row (0: none). */
    @JvmField var payTypeLogo: Int = 0

    var isNeedTemporayRaise: Boolean
        get() = needTemporayRaise
        set(value) {
            needTemporayRaise = value
        }
}
