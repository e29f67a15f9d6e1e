package ctrip.android.pay.view.listener

import android.view.View

import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel
import ctrip.base.component.CtripServiceFragment

/**
 * A tap on a discount or recommend row: the page it is on, the row's view and its model.
 */
interface OnDiscountItemClickListener {
    fun onClick(fragment: CtripServiceFragment?, view: View?, itemModel: IPayDiscountItemModel?)
}
