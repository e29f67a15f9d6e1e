package ctrip.android.pay.view.listener

import android.view.View

import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel

/**
 * A tap on the "rule" link of a discount or recommend row: the row's view and its model.
 */
interface IDiscountRuleClickListener {
    fun onClick(view: View?, itemModel: IPayDiscountItemModel?)
}
