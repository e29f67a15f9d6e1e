/*
 * Shows a supplied MyAccountInfoView as a frameless dialog that cannot be cancelled, centred in a
 * full-screen RelativeLayout. The fragment takes over the view's cancel listener. Tapping cancel
 * first removes this fragment through CtripFragmentExchangeController and then passes the click on
 * to onClose.
 */
package ctrip.android.pay.bankcard.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.R
import ctrip.android.pay.view.commonview.MyAccountInfoView

@SuppressLint("ValidFragment")
class PayMyAccountHelpFragment(private val myAccountInfoView: MyAccountInfoView?) : DialogFragment() {

    /**
     * Called after the fragment has removed itself on cancel, with the view that was clicked. It
     * must be set before cancel is tapped, or the click is not passed on.
     */
    var onClose: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.help_fragment_style)
        // Back presses do not dismiss the dialog, so the account view's cancel listener is the way
        // out.
        setCancelable(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setWindowAnimations(R.style.help_fragment_animate)
        return initView()
    }

    fun initView(): View {
        var layout = RelativeLayout(activity)
        myAccountInfoView?.cancelClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Removal happens before onClose runs, so the listener sees the fragment already
                // gone.
                CtripFragmentExchangeController.removeFragment(fragmentManager, this@PayMyAccountHelpFragment)
                onClose?.onClick(view)
            }
        }
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.addView(myAccountInfoView, params)
        myAccountInfoView?.setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
        layout.gravity = Gravity.CENTER
        // The container fills the parent while the account view keeps its wrapped height, so the
        // centre gravity places it in the middle of the screen.
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return layout
    }
}
