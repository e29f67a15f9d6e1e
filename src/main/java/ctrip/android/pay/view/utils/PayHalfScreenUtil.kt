/*
 * Routes payment screens into a half-screen container, in which a home fragment, found by its
 * class-name tag, hosts a content area where other pages are added or swapped. Navigation calls
 * first check whether the home is visible. If it is not, they open a new home holding the target
 * page; otherwise they stack or replace the page inside the content area. Query helpers read the
 * fragment now in that area, ignoring one being removed, and the show, hide and remove helpers act
 * on the home and that top page together. Each function first asks ASMUtils for a handler keyed by
 * a fixed string and index; when one exists, the arguments go to its accessFunc and the local body
 * is skipped.
 */
package ctrip.android.pay.view.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.delegate.PayPasswordDelegate
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.isSpecificVersionForCard
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PasswordInputView
import ctrip.android.pay.view.fragment.IPayPasswordCallback
import ctrip.android.pay.view.fragment.PayForChoiceFragment
import ctrip.android.pay.view.fragment.PayHomeHalfScreenFragment
import ctrip.android.pay.view.fragment.PayPasswordFragment
import ctrip.android.pay.view.fragment.PaymentBaseFragment
import ctrip.android.pay.view.fragment.ResultFlowFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.ubt.CtripActionLogUtil

/**
 * Returns true only when the tagged home fragment exists and is visible. A null manager, a missing
 * home or a hidden home gives false. The navigation helpers use this to choose between opening a
 * home and stacking inside one.
 */
fun isHalfHomeShowing(fragmentManager: FragmentManager?): Boolean {
    // When a handler is registered for index 1, its result is cast to Boolean and returned in
    // place of the lookup below. Each function in this file follows the same pattern with its own
    // index.
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 1) != null) {
        return ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 1).accessFunc(1, arrayOf<Any?>(fragmentManager), null) as Boolean
    }
    val fragment = getHalfHomeFragment(fragmentManager)
    return if (fragment == null) false else fragment!!.isVisible
}

/**
 * The lookup uses PayHomeHalfScreenFragment's class name as the tag, so it finds the home only if
 * the home was added under that tag. A null manager yields null.
 */
fun getHalfHomeFragment(fragmentManager: FragmentManager?): Fragment? {
    return if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 2) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 2).accessFunc(2, arrayOf<Any?>(fragmentManager), null) as Fragment?
    } else fragmentManager?.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
}

/**
 * Wraps the given fragment in a new home and shows it without animation, so the caller's fragment
 * becomes the first page of the half screen. The optional callback is attached before showing;
 * go2PasswordGuide passes one that reports cancel. A trace is logged with the inner fragment's
 * simple class name.
 */
fun go2HomeFragment(fragmentManager: FragmentManager, cacheBean: CacheBean?, fragment: PaymentBaseFragment, callback: CtripDialogHandleEvent? = null) {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 3) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 3).accessFunc(3, arrayOf<Any?>(fragmentManager, cacheBean, fragment, callback), null)
        return
    }
    val homeFragment = PayHomeHalfScreenFragment.newInstance(fragment)
    if (callback != null) {
        homeFragment.setMCallBack(callback)
    }
    go2FragmentWithoutAnimation(fragmentManager, homeFragment, cacheBean)
    CtripActionLogUtil.logTrace("o_pay_goto_home_fragment", "fragment " + fragment.javaClass.simpleName)
}

/**
 * This is the usual entry point for showing a half-screen page. With the home visible, the
 * fragment is added over the current page; otherwise a home is built around it. For example,
 * fragment A opens a home, and a later call with B stacks B over A if the home reports visible by
 * then. JvmOverloads exposes the optional targetViewData to Java callers.
 */
@JvmOverloads
fun go2HalfFragment(fragmentManager: FragmentManager, fragment: PaymentBaseFragment, targetViewData: CacheBean? = null) {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 4) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 4).accessFunc(4, arrayOf<Any?>(fragmentManager, fragment, targetViewData), null)
        return
    }
    CtripActionLogUtil.logTrace("o_pay_goto_half_fragment", "fragment " + fragment.javaClass.simpleName)
    val isHomeShowing = isHalfHomeShowing(fragmentManager)
    if (isHomeShowing) {
        go2NextFragment(fragmentManager, fragment, R.id.pay_halfscreen_content_fl, targetViewData)
    } else
        go2HomeFragment(fragmentManager, targetViewData, fragment)
}

/**
 * Branches the same way as go2HalfFragment, but with the home visible the fragment replaces the
 * content area's current page instead of being added over it.
 */
fun replaceWithHalfFragment(fragmentManager: FragmentManager, fragment: PaymentBaseFragment, targetViewData: CacheBean? = null) {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 6) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 6).accessFunc(6, arrayOf<Any?>(fragmentManager, fragment, targetViewData), null)
        return
    }
    val isHomeShowing = isHalfHomeShowing(fragmentManager)
    if (isHomeShowing) {
        replaceFragment(fragmentManager, fragment, R.id.pay_halfscreen_content_fl, targetViewData)
    } else
        go2HomeFragment(fragmentManager, targetViewData, fragment)
}

/**
 * Adds the fragment into contentResId, the half-screen content area by default, without checking
 * that the home exists. Callers must already know the container is present, as go2HalfFragment and
 * go2PasswordGuide do.
 */
fun go2NextFragment(fragmentManager: FragmentManager, fragment: PaymentBaseFragment, contentResId: Int = R.id.pay_halfscreen_content_fl, targetViewData: CacheBean? = null) {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 7) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 7).accessFunc(7, arrayOf<Any?>(fragmentManager, fragment, contentResId, targetViewData), null)
        return
    }
    CtripActionLogUtil.logTrace("o_pay_goto_next_fragment", "fragment " + fragment.javaClass.simpleName)
    addFragment(fragmentManager, fragment, contentResId, targetViewData)
}

/**
 * Builds a fresh PasswordInputView and PayPasswordDelegate and lets the delegate open the password
 * page, then returns the delegate so the caller can keep driving it. When the context or the
 * callback is null, nothing is built and null is returned. isHome reaches the handler as a byte, 1
 * or 0.
 */
fun go2PasswordFragment(context: Context?, title: String = getString(R.string.pay_password_title), cacheBean: CacheBean?, iPayPasswordCallback: IPayPasswordCallback?,
                        isHome: Boolean = true, type: Int = 0, text: String? = null): PayPasswordDelegate? {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 8) != null) {
        return ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 8).accessFunc(8, arrayOf<Any?>(context, title, cacheBean, iPayPasswordCallback, (if (isHome) 1 else 0).toByte(), type, text), null) as PayPasswordDelegate?
    }
    if (context != null && iPayPasswordCallback != null) {
        val passwordView = PasswordInputView(context)
        val passwordDelegate = PayPasswordDelegate(passwordView)
        passwordDelegate.go2PasswordFragment(context, title, cacheBean, iPayPasswordCallback, isHome, type, text)
        return passwordDelegate
    }

    return null
}

/**
 * Builds a risk-verification page from the payment cache and shows it through go2HalfFragment. A
 * null manager makes the call do nothing.
 */
fun go2RiskPage(manager: FragmentManager?, cacheBean: PaymentCacheBean, callback: IExcuteBlockProcess, isHome: Boolean = false) {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 9) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 9).accessFunc(9, arrayOf<Any?>(manager, cacheBean, callback, (if (isHome) 1 else 0).toByte()), null)
        return
    }
    if (manager != null) {
        val infoPair = RiskManageHelper.buildHalfRiskData(cacheBean)
        // The page is built as a home page when no half home is visible or when the caller asks
        // for one. Only a visible home together with isHome false gives false.
        val isHome = !isHalfHomeShowing(manager) || isHome
        // The flag is the negation of isSpecificVersionForCard for the specifyPolicyUI value and
        // "B".
        val hasPayOrderInfoViewCache = !isSpecificVersionForCard(cacheBean.abTestInfo.specifyPolicyUI, "B")
        val fragment = RichVerificationHelper.buildRiskFragment(infoPair.first, infoPair.second, callback, isHome, hasPayOrderInfoViewCache)
        go2HalfFragment(manager, fragment)
    }
}

/**
 * Shows the open-password guide, first passing through the success result page when transition is
 * true. A null manager returns before any page is built, so the callback is then never called.
 */
fun go2PasswordGuide(fragmentManager: FragmentManager?, cacheBean: CacheBean?, callback: PayForChoiceFragment.OperationCallback, transition: Boolean = false) {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 10) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 10).accessFunc(10, arrayOf<Any?>(fragmentManager, cacheBean, callback, (if (transition) 1 else 0).toByte()), null)
        return
    }
    if (fragmentManager == null) return
    // Opens the half-screen home first when it is not showing yet, otherwise stacks the guide on it
    fun showGuide() {
        if (ASMUtils.getInterface("6a4dd9ea312e89e65f1a72538d484517", 1) != null) {
            ASMUtils.getInterface("6a4dd9ea312e89e65f1a72538d484517", 1).accessFunc(1, arrayOf<Any?>(), null)
            return
        }
        val fragment = PayForChoiceFragment.newInstance(PayForChoiceFragment.OPEN_PASSWORD_GUIDE, callback)
        if (!isHalfHomeShowing(fragmentManager)) {
            // A new home carries the cancel hook through go2HomeFragment's callback argument, and
            // the hook reports onCancel for this guide instance.
            go2HomeFragment(fragmentManager, cacheBean, fragment, object : CtripDialogHandleEvent {
                override fun callBack() {
                    if (ASMUtils.getInterface("686f1e5e4750ad63152ae7c0fbfbb80a", 1) != null) {
                        ASMUtils.getInterface("686f1e5e4750ad63152ae7c0fbfbb80a", 1).accessFunc(1, arrayOf<Any?>(), this)
                        return
                    }
                    callback.onCancel(fragment)
                }
            })
        } else {
            // With the home already visible, the guide is stacked on it. The existing home then
            // gets a callback that reports cancel for this guide.
            go2NextFragment(fragmentManager, fragment, R.id.pay_halfscreen_content_fl, cacheBean)

            val homeFragment = getHalfHomeFragment(fragmentManager)

            if (homeFragment is PayHomeHalfScreenFragment) {
                homeFragment.setMCallBack(object : CtripDialogHandleEvent {
                    override fun callBack() {
                        if (ASMUtils.getInterface("ba3ca928b789bb5bdae9f3585869bc62", 1) != null) {
                            ASMUtils.getInterface("ba3ca928b789bb5bdae9f3585869bc62", 1).accessFunc(1, arrayOf<Any?>(), this)
                            return
                        }
                        callback.onCancel(fragment)
                    }
                })
            }
        }
    }
    // With transition, the guide waits until the result page reports success through onResult;
    // otherwise it is shown at once.
    if (transition) {
        go2ResultFlowPage(fragmentManager, object : ResultCallback<Void, Void> {
            override fun onResult(result: Result<Void>?): Void? {
                if (ASMUtils.getInterface("3be287b355a8fbe4a7f1514ed0f13cf5", 1) != null) {
                    return ASMUtils.getInterface("3be287b355a8fbe4a7f1514ed0f13cf5", 1).accessFunc(1, arrayOf<Any?>(result), this) as Void?
                }
                showGuide()
                return null
            }
        })
    } else {
        showGuide()
    }
}

/**
 * Shows a ResultFlowFragment with the success text and icon, and calls a.onResult(null) when that
 * page reports success. A cancel from the page triggers nothing. A null manager returns before the
 * page is built.
 */
fun go2ResultFlowPage(fragmentManager: FragmentManager?, a: ResultCallback<Void, Void>?) {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 11) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 11).accessFunc(11, arrayOf<Any?>(fragmentManager, a), null)
        return
    }
    if (fragmentManager == null) return
    var callback: PayForChoiceFragment.OperationCallback? = null
    callback = object : PayForChoiceFragment.OperationCallback {
        override fun onSuccess(f: Fragment) {
            if (ASMUtils.getInterface("3bb8def41500ad117f7c541fa6a2e0b6", 1) != null) {
                ASMUtils.getInterface("3bb8def41500ad117f7c541fa6a2e0b6", 1).accessFunc(1, arrayOf<Any?>(f), this)
                return
            }
            a?.onResult(null)
        }

        override fun onCancel(f: Fragment) {
            if (ASMUtils.getInterface("3bb8def41500ad117f7c541fa6a2e0b6", 2) != null) {
                ASMUtils.getInterface("3bb8def41500ad117f7c541fa6a2e0b6", 2).accessFunc(2, arrayOf<Any?>(f), this)
                return
            }

        }
    }
    val resultFlowFragment = ResultFlowFragment.newInstance(2, R.drawable.pay_icon_operate_result_oval_ripple, getString(R.string.pay_success),
            null, callBack = callback)
    go2HalfFragment(fragmentManager, resultFlowFragment)
}

/**
 * Shows a PayForChoiceFragment created with 0 and the callback, replacing the current half page,
 * and with transition true it first passes through the success result page.
 */
fun go2FingerprintGuidePage(manager: FragmentManager?, cacheBean: CacheBean? = null, callback: PayForChoiceFragment.OperationCallback, transition: Boolean) {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 12) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 12).accessFunc(12, arrayOf<Any?>(manager, cacheBean, callback, (if (transition) 1 else 0).toByte()), null)
        return
    }
    fun showGuide() {
        if (ASMUtils.getInterface("9b0fa1e7b2f96c492431c340c4f8d1a3", 1) != null) {
            ASMUtils.getInterface("9b0fa1e7b2f96c492431c340c4f8d1a3", 1).accessFunc(1, arrayOf<Any?>(), null)
            return
        }
        // The null check sits inside showGuide, so with transition true and a null manager,
        // go2ResultFlowPage returns early and no page is shown.
        if (manager == null) return
        val fragment = PayForChoiceFragment.newInstance(0, callback)
        // Because this replaces instead of adding, when the home is visible the guide takes the
        // place of the result page shown before it rather than stacking above it.
        replaceWithHalfFragment(manager, fragment, cacheBean)
    }

    if (transition) {
        go2ResultFlowPage(manager, object : ResultCallback<Void, Void> {
            override fun onResult(result: Result<Void>?): Void? {
                if (ASMUtils.getInterface("0822034cdee89dc583f8b4afd90f7994", 1) != null) {
                    return ASMUtils.getInterface("0822034cdee89dc583f8b4afd90f7994", 1).accessFunc(1, arrayOf<Any?>(result), this) as Void?
                }
                showGuide()
                return null
            }
        })
    } else {
        showGuide()
    }
}

/**
 * Decides whether a keyboard of keyboardHeight would cover the child, which happens when the gap
 * between the child's bottom and the parent's height is smaller than the keyboard. For example,
 * with parent height 1000 and child bottom 800 the gap is 200, so a 300 keyboard returns true and
 * a 150 keyboard returns false. Only direct children are measured; any other view returns false.
 * Both values come from the last layout, so before layout they are 0 and any positive height
 * returns true.
 */
fun keyboardCoveredWithContent(child: View, parent: ViewGroup, keyboardHeight: Int): Boolean {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 13) != null) {
        return ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 13).accessFunc(13, arrayOf<Any?>(child, parent, keyboardHeight), null) as Boolean
    }
    if (child.parent != parent)
        return false
    val location = child.bottom
    val lastParentHeight = parent.height
    Log.e("keyboardCovered", "btm:" + location + ", parentHeight:" + lastParentHeight
            + ", parentHeight - btm :" + (lastParentHeight - location)
            + ", keyboardHeight:" + keyboardHeight)
    return keyboardHeight > lastParentHeight - location

}

/**
 * Returns true only when the top half page is a PayPasswordFragment that is visible and not being
 * removed. A null manager or any other top page gives false; the local path never returns null.
 */
fun isHalfPasswordFragmentShowing(fragmentManager: FragmentManager?): Boolean? {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 14) != null) {
        return ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 14).accessFunc(14, arrayOf<Any?>(fragmentManager), null) as Boolean?
    }
    val halfFragment = getTopHalfScreenFragment(fragmentManager)
    return if (halfFragment is PayPasswordFragment) {
        halfFragment.isVisible && !halfFragment.isRemoving
    } else false
}

/**
 * Returns the top half page when it is a PayCardHalfFragment, otherwise null. Unlike the password
 * check, visibility is not tested here.
 */
fun getPayCardHalfFragmentShowing(fragmentManager: FragmentManager?): PayCardHalfFragment? {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 15) != null) {
        return ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 15).accessFunc(15, arrayOf<Any?>(fragmentManager), null) as PayCardHalfFragment?
    }
    val halfFragment = getTopHalfScreenFragment(fragmentManager)
    if (halfFragment is PayCardHalfFragment) {
        return halfFragment
    }
    return null
}

/**
 * Returns whatever fragment sits in the content container, but returns null for one being removed,
 * so callers do not act on a page that is leaving.
 */
fun getTopHalfScreenFragment(fragmentManager: FragmentManager?): Fragment? {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 16) != null) {
        return ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 16).accessFunc(16, arrayOf<Any?>(fragmentManager), null) as Fragment?
    }
    if (fragmentManager != null) {
        val halfFragment = fragmentManager.findFragmentById(R.id.pay_halfscreen_content_fl)
        if (halfFragment != null && (halfFragment.isRemoving)) {
            return null
        }
        return halfFragment
    }
    return null
}

/**
 * When the content container holds exactly one child view, removal goes through the home's own
 * removeFragment instead of removing the target alone. Otherwise only the target is removed. The
 * count is of views, not fragments. Nothing happens when the home is missing or is not a
 * PayHomeHalfScreenFragment.
 */
fun removeFragment(fragmentManager: FragmentManager?, tartgetFragment: Fragment) {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 17) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 17).accessFunc(17, arrayOf<Any?>(fragmentManager, tartgetFragment), null)
        return
    }
    val homeFragment = getHalfHomeFragment(fragmentManager)
    if (homeFragment is PayHomeHalfScreenFragment) {
        val child = homeFragment.view?.findViewById<ViewGroup>(R.id.pay_halfscreen_content_fl)
        if (child != null && child.childCount == 1) {
            homeFragment.removeFragment()
        } else
            CtripFragmentExchangeController.removeFragment(fragmentManager, tartgetFragment)
    }
}

/**
 * Hands removal to the home's removeAllFragment. A missing home, or one of another type, makes
 * this do nothing.
 */
fun removeHalfScreenAllFragment(fragmentManager: FragmentManager?) {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 18) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 18).accessFunc(18, arrayOf<Any?>(fragmentManager), null)
        return
    }
    val homeFragment = getHalfHomeFragment(fragmentManager)
    if (homeFragment is PayHomeHalfScreenFragment) {
        homeFragment.removeAllFragment()
    }
}

/**
 * Returns half the height of the activity's content view, truncated toward zero. For example, a
 * 1921-pixel view gives 960. A null activity, a missing view or a view not yet laid out gives 0.
 */
fun getHalfFragmentContentHeight(activity: Activity?): Int {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 19) != null) {
        return ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 19).accessFunc(19, arrayOf<Any?>(activity), null) as Int
    }
    var realHeight = 0
    if (activity != null) {
        val rootView = activity.findViewById<View>(android.R.id.content)
        realHeight = if (rootView != null) rootView.height else 0
    }
    return (realHeight * 0.5f).toInt()
}

/**
 * Shows the home and the current top half page in one transaction, skipping whichever is absent.
 * commitAllowingStateLoss lets this commit even after state is saved, but the change may then be
 * lost on restore.
 */
fun showHalfHomeFragment(manager: FragmentManager?) {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 20) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 20).accessFunc(20, arrayOf<Any?>(manager), null)
        return
    }
    if (manager != null) {
        val homeFragment = manager.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
        val topHalfFragment = getTopHalfScreenFragment(manager)
        val transaction = manager.beginTransaction()
        if (homeFragment != null) {
            transaction.show(homeFragment)
        }
        if (topHalfFragment != null) {
            transaction.show(topHalfFragment)
        }
        transaction?.commitAllowingStateLoss()
    }
}

/**
 * Hides both the home and the top half page in one transaction, leaving them added, so
 * showHalfHomeFragment can bring them back.
 */
fun hideHalfHomeFragment(manager: FragmentManager?) {
    if (ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 21) != null) {
        ASMUtils.getInterface("3b38e89e917e5fada29a8241a4640adf", 21).accessFunc(21, arrayOf<Any?>(manager), null)
        return
    }
    if (manager != null) {
        val homeFragment = manager.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
        val topHalfFragment = getTopHalfScreenFragment(manager)
        val transaction = manager.beginTransaction()
        if (homeFragment != null) {
            transaction.hide(homeFragment)
        }
        if (topHalfFragment != null) {
            transaction.hide(topHalfFragment)
        }
        transaction?.commitAllowingStateLoss()
    }
}
