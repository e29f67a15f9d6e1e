/*
 * Helpers for the pay screens that animate half-screen panels, attach or swap payment fragments
 * with set animations, remove a fragment by container id, list fragments and screen out weak
 * payment passwords. Each public function first asks ASMUtils for an interface under a fixed key
 * and its own index; if one is returned, the call goes to its accessFunc and the local body is
 * skipped. The add and replace helpers call setArguments first, so the fragment carries its
 * CacheBean before the transaction commits. Transactions commit with commitAllowingStateLoss.
 */
package ctrip.android.pay.view.utils

import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.pay.R
import ctrip.android.pay.foundation.animation.QuickPayAnimInfo
import ctrip.android.pay.foundation.animation.QuickPayAnimManager
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.view.fragment.PaymentBaseFragment
import ctrip.base.component.CtripServiceFragment

/**
 * @功能描述 一个公共类，存放工具方法
 */

/**
 * 启动半屏的进入动画
 */
fun startHalfScreenInAnimation(contentView: View?, bgView: View?) {
    if (ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 1) != null) {
        ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 1).accessFunc(1, arrayOf<Any?>(contentView, bgView), null)
        return
    }

    // The content view slides in through QuickPayAnimManager using animation info 1004. The
    // background fades in on its own, so either view may be null without affecting the other.
    if (contentView != null) {
        QuickPayAnimManager.dialogInWithAnimation(CtripPayInit.application, QuickPayAnimInfo(1004, false), contentView)
    }

    bgView?.apply {
        // Without fillAfter the background would jump back to its starting alpha of 0 when the 600
        // ms fade ends.
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f).apply {
            duration = 600
            fillAfter = true
        }
        bgView?.startAnimation(alphaAnimation)
    }
}

/**
 * 添加带底部进入动画的Fragment，并加入回退栈
 */
fun addWithAnimFragment(supportFragmentManager: FragmentManager, targetFragment: PaymentBaseFragment?, contentResId: Int = android.R.id.content, targetViewData: CacheBean? = null) {
    if (ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 2) != null) {
        ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 2).accessFunc(2, arrayOf<Any?>(supportFragmentManager, targetFragment, contentResId, targetViewData), null)
        return
    }
    // A null fragment makes this a no-op. The same tagName serves as the fragment tag and the back
    // stack entry name, so removeFragmentById can later pop back to it by tag.
    targetFragment?.apply {

        setArguments(this as Fragment, targetViewData)
        supportFragmentManager.beginTransaction().run {
            // 进入动画,退出动画,再次进入动画,返回退出动画
            setCustomAnimations(R.anim.pay_anim_fragment_bottom_in, 0, 0, 0)
            // 添加
            add(contentResId, (this@apply as Fragment), this@apply.tagName)
            addToBackStack(this@apply.tagName)
            commitAllowingStateLoss()
        }
    }
}

/**
 * 加上后面跟动画的Fragment，后面有退出动画
 */
fun addFragment(fragmentManager: FragmentManager, fragment: PaymentBaseFragment, contentResId: Int = android.R.id.content, targetViewData: CacheBean? = null) {

    if (ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 3) != null) {
        ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 3).accessFunc(3, arrayOf<Any?>(fragmentManager, fragment, contentResId, targetViewData), null)
        return
    }

    setArguments(fragment as Fragment, targetViewData)
    // Same argument handling as addWithAnimFragment, but the add and its four enter, exit and
    // close animations are left to CtripFragmentExchangeController.
    CtripFragmentExchangeController.addFragment(fragmentManager, fragment,
            contentResId, fragment.tagName,
            R.anim.pay_fragment_in,
            R.anim.pay_fragment_out,
            R.anim.pay_fragment_close_in,
            R.anim.pay_fragment_close_out)
}

/**
 * 切换fragment，后面带退出动画
 */
fun replaceFragment(fragmentManager: FragmentManager, fragment: PaymentBaseFragment, contentResId: Int = android.R.id.content, targetViewData: CacheBean? = null) {
    if (ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 4) != null) {
        ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 4).accessFunc(4, arrayOf<Any?>(fragmentManager, fragment, contentResId, targetViewData), null)
        return
    }

    setArguments(fragment as Fragment, targetViewData)
    fragmentManager.beginTransaction().run {
        setCustomAnimations(R.anim.pay_fragment_in,
                R.anim.pay_fragment_out,
                R.anim.pay_fragment_close_in,
                R.anim.pay_fragment_close_out)
        // Replace removes whatever fragments sit in contentResId before adding this one.
        replace(contentResId, fragment,
                fragment.tagName)
        commitAllowingStateLoss()
    }
}

/**
 * 通过id移除当前的fragment
 */
fun removeFragmentById(fragmentManager: FragmentManager?, id: Int) {
    if (ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 5) != null) {
        ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 5).accessFunc(5, arrayOf<Any?>(fragmentManager, id), null)
        return
    }
    // A null manager does nothing. All exceptions are swallowed, so a failed pop or remove leaves
    // the stack as it was without notifying the caller.
    fragmentManager?.apply {
        try {
            val findFragmentById = findFragmentById(id)
            if (findFragmentById != null) {
                try {
                    // POP_BACK_STACK_INCLUSIVE pops every entry down to and including the one
                    // named by the fragment's tag, which matches the names written by
                    // addWithAnimFragment.
                    findFragmentById.tag?.let { popBackStackImmediate(it, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
                }
                catch (e: Exception) {
                }
                beginTransaction()?.apply {
                    remove(findFragmentById)
                    commitAllowingStateLoss()
                }
                // Runs the removal at once, so a later findFragmentById no longer finds this
                // fragment.
                executePendingTransactions()
            }
        } catch (e: Exception) {
        }
    }

}

/**
 * 添加fragment，不带动画
 */
fun go2FragmentWithoutAnimation(fragmentManager: FragmentManager, trargetFragment: CtripServiceFragment, targetViewData: CacheBean? = null) {

    if (ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 6) != null) {
        ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 6).accessFunc(6, arrayOf<Any?>(fragmentManager, trargetFragment, targetViewData), null)
        return
    }

    setArguments(trargetFragment as Fragment, targetViewData)
    fragmentManager.beginTransaction().run {
        // There is no addToBackStack here, so Back does not undo this add.
        add(android.R.id.content, trargetFragment, trargetFragment.tagName)
        commitAllowingStateLoss()
    }
}

/**
 * 设置某一个特定的viewModel
 */
private fun setArguments(trargetFragment: Fragment, targetViewData: CacheBean?) {
    if (ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 7) != null) {
        ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 7).accessFunc(7, arrayOf<Any?>(trargetFragment, targetViewData), null)
        return
    }

    // Null data leaves the fragment's arguments as they are.
    if (targetViewData != null) {
        val bundle = Bundle()
        val exchangeModel = CtripPageExchangeModel()
        exchangeModel.viewData = targetViewData
        bundle.putParcelable("CtripBaseExchangeModel", exchangeModel)

        // Merging into existing arguments keeps their other keys. An earlier
        // CtripBaseExchangeModel entry is overwritten.
        if (trargetFragment.arguments == null) {
            // 设置参数
            trargetFragment.arguments = bundle
        } else
            trargetFragment.arguments!!.putAll(bundle)
    }
}

fun getAllFragments(fragmentManager: FragmentManager?): List<Fragment>? {

    if (ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 8) != null) {
        return ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 8).accessFunc(8, arrayOf<Any?>(fragmentManager), null) as List<Fragment>
    }

    // Returns null when the manager is null.
    return fragmentManager?.fragments
}

/**
 * 校验密码格式是否合法
 */
fun isPasswordVaild(password: String): Boolean {

    if (ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 9) != null) {
        return ASMUtils.getInterface("3413664af792c611fd8d9d983f4d2cbf", 9).accessFunc(9, arrayOf<Any?>(password), null) as Boolean
    }

    // toInt throws NumberFormatException for non-numeric input. Leading zeros are lost, so
    // "012345" becomes 12345, and 12345 − 12345 = 0 is rejected below.
    val payPassword = password.toInt()
    // 123456，654321,111111,222222这几个密码拦截掉
    var isValidNumber = payPassword % 111111 != 0
    if (isValidNumber) {
        // Ascending runs such as 123456 (123456 − 12345 = 111111) and descending runs such as
        // 654321 (654321 + 12345 = 666666) fail these checks.
        isValidNumber = (payPassword - 12345) % 111111 != 0 && (payPassword + 12345) % 111111 != 0
    }

    // 前三位与后三位相同的密码拦截掉，比如123123
    if (isValidNumber) {
        isValidNumber = payPassword / 1000 != payPassword % 1000
    }

    // 前三位与后三位之差为99的倍数的密码拦截掉，比如123321这类数字镜像
    if (isValidNumber) {
        // For 123321, 123 − 321 = −198, which is 99 × −2, so it is rejected. For 135790, the
        // earlier checks give remainders 24679, 12334 and 37024, the halves differ, and −655 % 99
        // = −61, so it passes.
        isValidNumber = (payPassword / 1000 - payPassword % 1000) % 99 != 0
    }
    return isValidNumber
}
