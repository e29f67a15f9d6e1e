/*
 * Builds a guide page whose text depends on mType and whose two buttons hand this fragment to the
 * OperationCallback. The page never takes itself off the stack: removing it is left to the
 * callback. With no callback, the buttons and close do nothing.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString

/**
 * A half-screen page that offers to open a way of paying: fingerprint pay (type 0) or the pay
 * password (OPEN_PASSWORD_GUIDE). "Open" reports onSuccess, "Not now" and close report onCancel.
 */
class PayForChoiceFragment : PayBaseHalfScreenFragment() {

    interface OperationCallback {
        fun onSuccess(f: Fragment)
        fun onCancel(f: Fragment)
    }

    /**
     * Any value other than OPEN_PASSWORD_GUIDE, 0 included, shows the fingerprint text.
     */
    private var mType = 0
    private var mCallback: OperationCallback? = null

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initContentView(): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        val text = TextView(context)
        text.text = getString(if (mType == OPEN_PASSWORD_GUIDE) R.string.pay_open_password_guide else R.string.pay_open_fingerprint_guide)
        layout.addView(text)
        val open = TextView(context)
        open.id = R.id.pay_choice_open
        open.text = getString(R.string.pay_choice_open)
        open.setOnClickListener { mCallback?.onSuccess(this) }
        layout.addView(open)
        val later = TextView(context)
        later.id = R.id.pay_choice_later
        later.text = getString(R.string.pay_choice_later)
        later.setOnClickListener { mCallback?.onCancel(this) }
        layout.addView(later)
        return layout
    }

    override fun initView() {
        // INVISIBLE hides the back button but keeps its space in the title bar.
        mRootView?.titleView?.setBackSvgShow(View.INVISIBLE)
    }

    /**
     * Replaces the base removal, so close counts as a cancel, the same as "Not now".
     */
    override fun clickCloseIcon() {
        mCallback?.onCancel(this)
    }

    companion object {
        const val OPEN_PASSWORD_GUIDE = 1

        @JvmStatic
        fun newInstance(type: Int, callback: OperationCallback?): PayForChoiceFragment {
            val fragment = PayForChoiceFragment()
            fragment.mType = type
            fragment.mCallback = callback
            return fragment
        }
    }
}
