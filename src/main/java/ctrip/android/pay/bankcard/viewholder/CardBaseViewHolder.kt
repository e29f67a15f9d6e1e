package ctrip.android.pay.bankcard.viewholder

import android.view.View
import android.widget.EditText

/**
 * One input row of the card page: the row's view and the field typed in it. A row is marked
 * (selected) when a check finds its value wrong.
 */
open class CardBaseViewHolder(val view: View?, val editText: EditText?) {

    /** What was typed, without spaces. */
    open fun getContent(): String = editText?.text?.toString()?.replace(" ", "") ?: ""

    /** Clears what was typed and the row's mark. */
    open fun clearContent() {
        editText?.setText("")
        view?.isSelected = false
    }
}
