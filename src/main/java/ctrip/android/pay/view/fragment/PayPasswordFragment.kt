package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.view.PasswordInputView
import ctrip.android.pay.view.commonview.PayHalfScreenView

/**
 * The pay-password page of the half-screen stack: a title bar (back when it is not the first page,
 * close), an optional line of text and the password input its delegate works. The page being shown
 * is reported to the callback as passwordPage, the buttons as backPressed and cancel.
 */
class PayPasswordFragment : PaymentBaseFragment() {

    private var mTitle: String? = null
    private var mText: String? = null
    private var mIsHome = true
    private var mPasswordView: PasswordInputView? = null
    private var mCallback: IPayPasswordCallback? = null

    override fun initData(savedInstanceState: Bundle?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = PayHalfScreenView(inflater.context)
        root.titleView.setTitle(mTitle)
        root.titleView.setBackSvgShow(if (mIsHome) View.INVISIBLE else View.VISIBLE)
        root.titleView.setBackSvgClickListener(View.OnClickListener { mCallback?.backPressed() })
        root.titleView.setCloseSvgClickListener(View.OnClickListener { mCallback?.cancel() })
        val content = LinearLayout(inflater.context)
        content.orientation = LinearLayout.VERTICAL
        if (!mText.isNullOrEmpty()) {
            val textView = TextView(inflater.context)
            textView.text = mText
            content.addView(textView)
        }
        mPasswordView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            content.addView(it)
        }
        root.contentLayout.addView(content)
        return root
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
