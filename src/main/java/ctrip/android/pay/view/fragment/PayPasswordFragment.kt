package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.view.PasswordInputView

/**
 * The pay-password page of the half-screen stack: under the title (back only when it is not the
 * first page), an optional line of text and the password input its delegate works. The page being
 * shown is reported to the callback as passwordPage; back and close as backPressed and cancel
 * (the callback decides whether the page goes).
 */
class PayPasswordFragment : PayBaseHalfScreenFragment() {

    private var mTitle: String? = null
    private var mText: String? = null
    private var mIsHome = true
    private var mPasswordView: PasswordInputView? = null
    private var mCallback: IPayPasswordCallback? = null

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initParams() {
        mIsHaveBottom = false
    }

    override fun initContentView(): View {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        if (!mText.isNullOrEmpty()) {
            val textView = TextView(context)
            textView.text = mText
            content.addView(textView)
        }
        mPasswordView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            content.addView(it)
        }
        return content
    }

    override fun initView() {
        mRootView?.titleView?.apply {
            setTitle(mTitle)
            setBackSvgShow(if (mIsHome) View.INVISIBLE else View.VISIBLE)
        }
    }

    override fun clickBackIcon() {
        mCallback?.backPressed()
    }

    override fun clickCloseIcon() {
        mCallback?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCallback?.passwordPage()
        mPasswordView?.showKeyboard()
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?, passwordView: PasswordInputView, callback: IPayPasswordCallback?,
                        isHome: Boolean, text: String?): PayPasswordFragment {
            val fragment = PayPasswordFragment()
            fragment.mTitle = title
            fragment.mPasswordView = passwordView
            fragment.mCallback = callback
            fragment.mIsHome = isHome
            fragment.mText = text
            return fragment
        }
    }
}
