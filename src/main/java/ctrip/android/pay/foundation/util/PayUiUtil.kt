@file:JvmName("PayUiUtilKt")

package ctrip.android.pay.foundation.util

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * Shows a view as a dialog under the tag, over the fragment (else the activity); nothing is shown
 * when neither is there. backable: the back key closes it, spaceable: a tap outside closes it;
 * spaceClickEvent runs when a tap outside closed it, backEvent when the back key did.
 * bussinessCancleable false keeps it open for both (it closes only by the view's own buttons,
 * which remove it by its tag).
 */
@JvmOverloads
fun showCustomDialog(fragment: Fragment?, activity: FragmentActivity?, view: View?, tag: String,
                     backable: Boolean, spaceable: Boolean,
                     spaceClickEvent: CtripDialogHandleEvent? = null, backEvent: CtripDialogHandleEvent? = null,
                     bussinessCancleable: Boolean = true) {
    val manager = fragment?.fragmentManager ?: activity?.supportFragmentManager ?: return
    if (view == null || manager.isStateSaved || manager.isDestroyed) {
        return
    }
    (manager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
    val dialog = PayCustomViewDialogFragment()
    dialog.content = view
    dialog.backable = backable && bussinessCancleable
    dialog.spaceable = spaceable && bussinessCancleable
    dialog.spaceClickEvent = spaceClickEvent
    dialog.backEvent = backEvent
    dialog.show(manager, tag)
    manager.executePendingTransactions()
}

/** The dialog of showCustomDialog: its view, and what closing it by a tap outside or the back key runs. */
class PayCustomViewDialogFragment : DialogFragment() {
    internal var content: View? = null
    internal var backable = true
    internal var spaceable = true
    internal var spaceClickEvent: CtripDialogHandleEvent? = null
    internal var backEvent: CtripDialogHandleEvent? = null
    private var touchedOutside = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = backable || spaceable
        val dialog = object : Dialog(requireActivity()) {
            override fun onBackPressed() {
                touchedOutside = false
                if (backable) super.onBackPressed()
            }

            override fun onTouchEvent(event: android.view.MotionEvent): Boolean {
                if (event.action == android.view.MotionEvent.ACTION_UP) touchedOutside = true
                return super.onTouchEvent(event)
            }
        }
        dialog.setCanceledOnTouchOutside(spaceable)
        val view = content
        if (view == null) {
            // A dialog recreated without its view (after the process was restored) closes.
            dismissAllowingStateLoss()
        } else {
            (view.parent as? ViewGroup)?.removeView(view)
            dialog.setContentView(view)
        }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (touchedOutside) spaceClickEvent?.callBack() else backEvent?.callBack()
    }
}
