package ctrip.android.pay.view.iview

import android.widget.TextView

/**
 * A page that shows a text (rules, descriptions) which TextInfoPresenter styles and fills.
 */
interface IDescriptionView {
    fun getTextView(): TextView?
}
