package ctrip.android.pay.view.viewholder

import android.view.View

/**
 * A part of the pay-type page that builds its own view: initView creates it, getView returns the
 * view built (null before initView), refreshView redraws it from the current data.
 */
interface IPayBaseViewHolder {
    fun initView(): View?

    fun getView(): View?

    fun refreshView()
}
