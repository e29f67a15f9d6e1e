package ctrip.android.pay.delegate

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.pay.R
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.view.PasswordInputView
import ctrip.android.pay.view.fragment.IPayPasswordCallback
import ctrip.android.pay.view.fragment.PayHomeHalfScreenFragment
import ctrip.android.pay.view.fragment.PayPasswordFragment
import ctrip.android.pay.view.utils.addFragment
import ctrip.android.pay.view.utils.go2FragmentWithoutAnimation
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * Opens the pay-password page of the half-screen stack around one password input and works that
 * input for its callers: the keyboard, the typed password, the error line and the loading state,
 * and taking the page away again.
 */
class PayPasswordDelegate(private val passwordView: PasswordInputView) {

    private var mFragment: PayPasswordFragment? = null
    private var mFragmentManager: FragmentManager? = null

    /**
     * Shows the password page: as the first page of a new half-screen home when none is showing,
     * else on top of the home's pages. The typed password goes to the callback's commitPassword;
     * tapping the cover around the home is a cancel.
     */
    fun go2PasswordFragment(context: Context?, title: String?, cacheBean: CacheBean?, callback: IPayPasswordCallback?,
                            isHome: Boolean, type: Int, text: String?) {
        val manager = (context as? FragmentActivity)?.supportFragmentManager ?: return
        passwordView.setCallback(callback)
        val fragment = PayPasswordFragment.newInstance(title, passwordView, callback, isHome, text)
        mFragment = fragment
        mFragmentManager = manager
        val home = manager.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
        if (home != null && home.isVisible && !home.isRemoving) {
            addFragment(manager, fragment, R.id.pay_halfscreen_content_fl, cacheBean)
        } else {
            val newHome = PayHomeHalfScreenFragment.newInstance(fragment)
            newHome.setMCallBack(object : CtripDialogHandleEvent {
                override fun callBack() {
                    mFragment = null
                    callback?.cancel()
                }
            })
            go2FragmentWithoutAnimation(manager, newHome, cacheBean)
        }
    }

    fun getLoadingListener(): LoadingProgressListener = passwordView

    fun showKeyboard() = passwordView.showKeyboard()

    fun hideKeyboard() = passwordView.hideKeyboard()

    fun clearPassword() = passwordView.clearPassword()

    fun showErrorMessage(message: String?) = passwordView.showErrorMessage(message)

    fun setLoadingText(text: CharSequence?) = passwordView.setLoadingText(text)

    /** True while the password page is on screen. */
    fun isPasswordFragmentShowing(): Boolean {
        val fragment = mFragment ?: return false
        return fragment.isAdded && !fragment.isRemoving
    }

    /**
     * Takes the password page away; when it is the home's only page the home goes with it (without
     * the home's cancel callback).
     */
    fun removePasswordFragment() {
        val fragment = mFragment ?: return
        val manager = mFragmentManager ?: return
        mFragment = null
        passwordView.hideKeyboard()
        if (manager.isDestroyed) return
        val home = manager.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name) as? PayHomeHalfScreenFragment
        val content = home?.view?.findViewById<ViewGroup>(R.id.pay_halfscreen_content_fl)
        if (home != null && (content == null || content.childCount <= 1)) {
            home.removeAllFragment()
        } else if (fragment.isAdded) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    /** Closes the password page if it is showing; true when it was. */
    fun closePasswordFragment(): Boolean {
        if (!isPasswordFragmentShowing()) {
            return false
        }
        removePasswordFragment()
        return true
    }
}
