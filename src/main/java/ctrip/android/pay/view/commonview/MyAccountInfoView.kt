/*
 * Builds the help card in code as a vertical white stack of three text views: a centred title, the
 * explanation and a centred dismiss label. The card's padding is 20 dp on the sides and top and
 * half that at the bottom. The body and the label are each padded by a further half step above and
 * below.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.R

/**
 * The "my account" help card: what paying with the account holder's own card means, and a button
 * that closes it through cancelClickListener.
 */
class MyAccountInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var cancelClickListener: View.OnClickListener? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(android.R.color.white)
        // Converts 20 dp to pixels. At a density of 3 this gives 60 px, so the bottom padding and
        // the inner gaps are 30 px.
        val padding = (20 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding / 2)
        addView(TextView(context).apply {
            setText(R.string.pay_my_account_help_title)
            textSize = 17f
            gravity = Gravity.CENTER
        })
        addView(TextView(context).apply {
            setText(R.string.pay_my_account_help_content)
            textSize = 14f
            setPadding(0, padding / 2, 0, padding / 2)
        })
        addView(TextView(context).apply {
            setText(R.string.pay_my_account_help_known)
            textSize = 16f
            gravity = Gravity.CENTER
            setPadding(0, padding / 2, 0, padding / 2)
            // The listener is read at click time, so it may be set after construction. With none
            // set, the click does nothing.
            setOnClickListener { view -> cancelClickListener?.onClick(view) }
        })
    }
}
