package ctrip.android.pay.view.iview

import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter

/**
 * A view of the pay-type page that shows discount or recommend rows: the rows it shows (the page
 * logs them once when it first shows).
 */
interface IDiscountDisplayedView {
    val showDiscountList: List<PayDiscountItemModelAdapter>
}
