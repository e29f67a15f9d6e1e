package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.view.SecondaryVerifyInputView
import ctrip.android.pay.view.commonview.PayHalfScreenView
import ctrip.android.pay.view.iview.IMultiVerifyView
import ctrip.android.pay.view.iview.RichVerificationCallback

/**
 * The verification half-screen: a code (or phone number) input under the title bar. What it
 * verifies is its presenter's (RiskVerifyPresenter, SmsVerificationOnPaymentPresenter,
 * ModifyPhonePresenter), attached once the page is built; what it gives goes to callback.
 */
class RichVerifyHalfFragment : PayBaseHalfScreenFragment(), IMultiVerifyView {

    var presenter: CommonPresenter<IMultiVerifyView>? = null
        private set

    var callback: RichVerificationCallback? = null

    override lateinit var contentView: SecondaryVerifyInputView

    private var mLoadingView: ProgressBar? = null

    override val fragment: PayBaseHalfScreenFragment
        get() = this

    override val rootView: PayHalfScreenView?
        get() = mRootView

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initContentView(): View {
        val layout = FrameLayout(mContext)
        contentView = SecondaryVerifyInputView(mContext)
        layout.addView(contentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT))
        val loading = ProgressBar(mContext)
        loading.visibility = View.GONE
        layout.addView(loading, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        mLoadingView = loading
        return layout
    }

    override fun initPresenter() {
        presenter?.attachView(this)
    }

    override fun onDestroyView() {
        presenter?.detachView()
        super.onDestroyView()
    }

    override fun callback(): RichVerificationCallback? = callback

    /** While a code is being sent, the code can't be entered. */
    override fun smsLoading(loading: Boolean) {
        contentView.inputAgency.isEnabled = !loading
    }

    /** While the page's step is with the server, the page shows its loading and takes no input. */
    override fun commonLoading(loading: Boolean) {
        mLoadingView?.visibility = if (loading) View.VISIBLE else View.GONE
        contentView.inputAgency.isEnabled = !loading
        contentView.flSmsView.isClickable = !loading
    }

    override fun modifyPhoneLoading(loading: Boolean) {
        contentView.flModifyPhone.isEnabled = !loading
    }

    companion object {
        @JvmStatic
        fun newInstance(presenter: CommonPresenter<IMultiVerifyView>): RichVerifyHalfFragment {
            val fragment = RichVerifyHalfFragment()
            fragment.presenter = presenter
            return fragment
        }
    }
}
