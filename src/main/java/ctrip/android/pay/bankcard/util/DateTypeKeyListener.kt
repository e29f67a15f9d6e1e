/*
 * Handles the delete key for a date EditText: on key-down, when exactly three characters are
 * present, it keeps only the first, puts the cursor after it and consumes the event; every other
 * key, action or length returns false so normal editing proceeds.
 */
package ctrip.android.pay.bankcard.util

import android.view.KeyEvent
import android.view.View
import android.widget.EditText

import com.hotfix.patchdispatcher.ASMUtils

internal class DateTypeKeyListener(private val editText: EditText): View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        val patch = ASMUtils.getInterface("af87142fca23b07b056a4ce463f550a7", 1);
        if (patch != null) {
            return patch.accessFunc(1, arrayOf<Any?>(v, keyCode, event), this) as Boolean
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event!!.getAction() == KeyEvent.ACTION_DOWN) {
                // A text of "12X" therefore becomes "1", so one press removes two characters.
                if (editText.text.length == 3) {
                    editText.setText(editText.text.subSequence(0, 1))
                    editText.setSelection(1)
                    return true
                }
            }
        }
        return false
    }
}
