package ctrip.android.pay.delegate

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.view.PasswordInputView
import ctrip.android.pay.view.fragment.IPayPasswordCallback
import ctrip.android.pay.view.fragment.PayPasswordFragment
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.utils.go2HomeFragment
import ctrip.android.pay.view.utils.removeFragment

/**
 * Opens the pay-password page with the given input view and drives it for the presenters:
 * keyboard, clearing, error and loading lines, and taking the page away.
 */
class PayPasswordDelegate(private val passwordView: PasswordInputView) {

    private var mFragment: PayPasswordFragment? = null
    private var mFragmentManager: FragmentManager? = null

    /**
     * Shows the password page: as the first page of a new half-screen home when [isHome], else
     * over the half-screen stack (or in a new home when none shows).
     */
    fun go2PasswordFragment(context: Context, title: String, cacheBean: CacheBean?, callback: IPayPasswordCallback,
                            isHome: Boolean, type: Int, text: String?) {
        val manager = (context as? FragmentActivity)?.supportFragmentManager ?: return
        val fragment = PayPasswordFragment.newInstance(title, passwordView, callback, type, text)
        mFragment = fragment
        mFragmentManager = manager
        if (isHome) {
            go2HomeFragment(manager, cacheBean, fragment)
        } else {
            go2HalfFragment(manager, fragment, cacheBean)
        }
    }

    fun getLoadingListener(): LoadingProgressListener = passwordView

    fun hideKeyboard() = passwordView.hideKeyboard()

    fun showKeyboard() = passwordView.showKeyboard()

    fun clearPassword() = passwordView.clearPassword()

    fun showErrorMessage(message: String?) = passwordView.showErrorMessage(message)

    fun setLoadingText(text: String?) = passwordView.setLoadingText(text)

    fun removePasswordFragment() {
        val fragment = mFragment ?: return
        passwordView.hideKeyboard()
        removeFragment(mFragmentManager, fragment)
        mFragment = null
    }

    /** Takes the page away if it is still there; false when there was none to close. */
    fun closePasswordFragment(): Boolean {
        val fragment = mFragment
        if (fragment == null || !fragment.isAdded || fragment.isRemoving) return false
        removePasswordFragment()
        return true
    }
}
