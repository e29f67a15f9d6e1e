package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.view.PasswordInputView

/**
 * The half-screen pay-password page: the title, an optional text and the password input. Close
 * reports cancel, back reports backPressed, and the page reports passwordPage when shown.
 * [type] is kept for the caller (the kind of check the password is for).
 */
class PayPasswordFragment : PayBaseHalfScreenFragment() {

    private var mTitle: CharSequence? = null
    private var mText: CharSequence? = null
    var type = 0
        private set
    var passwordView: PasswordInputView? = null
        private set
    private var mCallback: IPayPasswordCallback? = null

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initContentView(): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        if (!mText.isNullOrEmpty()) {
            val text = TextView(context)
            text.text = mText
            layout.addView(text)
        }
        passwordView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            layout.addView(it)
        }
        return layout
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(mTitle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCallback?.passwordPage()
        passwordView?.showKeyboard()
    }

    override fun clickCloseIcon() {
        passwordView?.hideKeyboard()
        mCallback?.cancel()
    }

    override fun clickBackIcon() {
        passwordView?.hideKeyboard()
        mCallback?.backPressed()
        super.clickBackIcon()
    }

    companion object {
        @JvmStatic
        fun newInstance(title: CharSequence?, passwordView: PasswordInputView, callback: IPayPasswordCallback?,
                        type: Int = 0, text: CharSequence? = null): PayPasswordFragment {
            val fragment = PayPasswordFragment()
            fragment.mTitle = title
            fragment.passwordView = passwordView
            fragment.mCallback = callback
            fragment.type = type
            fragment.mText = text
            passwordView.setCallback(callback)
            return fragment
        }
    }
}
