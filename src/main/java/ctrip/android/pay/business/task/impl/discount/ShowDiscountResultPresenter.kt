/*
 * Builds the discount result dialog in code rather than from a layout. It is a white vertical
 * column holding the bundle's title, an optional content line and a button that closes the dialog.
 */
package ctrip.android.pay.business.task.impl.discount

import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.business.R
import ctrip.android.pay.business.dialog.PayCustomDialogFragment
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.util.getString

/**
 * The discount result of a pay, shown by DiscountShowTask: the data's title and content, and a
 * button that closes it and answers the task.
 */
class ShowDiscountResultPresenter : PayCustomDialogFragment.Presenter {

    override fun createView(fragment: PayCustomDialogFragment, inflater: LayoutInflater, data: Bundle): View? {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setBackgroundColor(Color.WHITE)
        // Padding is in raw pixels, not dp, so the margins look smaller on denser screens.
        root.setPadding(48, 36, 48, 36)
        val title = TextView(context)
        title.textSize = 17f
        title.setTextColor(Color.BLACK)
        title.text = data.getString("title")
        val content = TextView(context)
        content.setTextColor(Color.DKGRAY)
        content.text = data.getString("content")
        // A missing or empty "content" entry hides the line, so a result with only a title leaves
        // no blank gap.
        content.visibility = if (content.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        val button = TextView(context)
        button.setTextColor(Color.parseColor("#0086F6"))
        button.gravity = Gravity.CENTER
        button.setPadding(0, 36, 0, 0)
        button.text = getString(R.string.pay_yes_i_konw)
        // The dialog is dismissed first, with state loss allowed so a tap after the activity saved
        // its state does not throw. A success Result is then sent through the fragment.
        button.setOnClickListener {
            fragment.dismissAllowingStateLoss()
            fragment.sendResult(Result<Parcel>(Result.RESULT_SUCCESS))
        }
        // The order of these calls sets the order of the views from top to bottom.
        root.addView(title)
        root.addView(content)
        root.addView(button)
        return root
    }
}
