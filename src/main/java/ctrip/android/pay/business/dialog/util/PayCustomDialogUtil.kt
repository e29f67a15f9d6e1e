/*
 * Puts PayCustomDialogFragment on a FragmentManager as a dialog with no container. Each function
 * packs the presenter class name under "className", a cancel flag and a nested "data" Bundle, and
 * adds the fragment under a tag. The loading dialog and the payment success toast share
 * PayCustomLoadingPresenter.TAG, which dismissCustomLoading and the toast's own callback use to
 * remove either one. Callbacks travel inside the data Bundle as CallBackBinder objects.
 */
package ctrip.android.pay.business.dialog.util

import android.os.Bundle
import android.os.Parcel

import androidx.fragment.app.FragmentManager

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.R
import ctrip.android.pay.business.dialog.PayCustomDialogFragment
import ctrip.android.pay.business.dialog.loading.PayCustomLoadingPresenter
import ctrip.android.pay.foundation.binder.CallBackBinder
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * The optional callback is stored in the caller's own data Bundle under "callback", so that Bundle
 * is changed. No check for an existing fragment is made, so each call adds another one under the
 * same tag.
 */
fun addCustomDialog(fragmentManager: FragmentManager, data: Bundle, presenterName: String, isCancelable: Boolean, callBack: ResultCallback<Parcel, Void>? = null) {
    if (ASMUtils.getInterface("ace3ed9b3e51fe72b24439ea69d281de", 1) != null) {
        ASMUtils.getInterface("ace3ed9b3e51fe72b24439ea69d281de", 1)
                .accessFunc(1, arrayOf<Any?>(fragmentManager, data, presenterName,
                        if (isCancelable) 1.toByte() else 0.toByte(), callBack), null)
        return
    }
    val args = Bundle()
    callBack?.let { data.putBinder("callback", CallBackBinder(it)) }
    args.putString("className", presenterName)
    args.putBoolean("isCancelable", isCancelable)
    args.putBundle("data", data)
    val payCustomDialogFragment = PayCustomDialogFragment.getInstance(args)
    val ft = fragmentManager.beginTransaction()
    ft.add(payCustomDialogFragment, "TAG_DIALOG_PAY_CUSTOM")
    // The add goes ahead even after the host's state has been saved, but it can be lost if that
    // state is later restored.
    ft.commitAllowingStateLoss()
}

fun showCustomLoading(fragmentManager: FragmentManager, loadingText: String? = "正在支付") {
    if (ASMUtils.getInterface("ace3ed9b3e51fe72b24439ea69d281de", 2) != null) {
        ASMUtils.getInterface("ace3ed9b3e51fe72b24439ea69d281de", 2)
                .accessFunc(2, arrayOf<Any?>(fragmentManager, loadingText), null)
        return
    }
    // The tag check skips the call when a loading dialog, or a success toast with the same tag, is
    // already shown.
    val currentFragment = fragmentManager.findFragmentByTag(PayCustomLoadingPresenter.TAG)
    //已经存在
    if (currentFragment != null) return

    val data = Bundle()
    data.putString("text", loadingText)
    // Type 0 with the loading raw resource; the success toast uses type 1 and its own icon.
    data.putInt("type", 0)
    data.putInt("icon", R.raw.pay_take_spend_stage_loading)
    val args = Bundle()
    args.putString("className", PayCustomLoadingPresenter::class.java.name)
    args.putBoolean("isCancelable", false)
    args.putBundle("data", data)
    val payCustomDialogFragment = PayCustomDialogFragment.getInstance(args, false)
    val ft = fragmentManager.beginTransaction()
    ft.add(payCustomDialogFragment, PayCustomLoadingPresenter.TAG)
    ft.commitAllowingStateLoss()
    // Running the add at once lets a quick second call's findFragmentByTag see this fragment and
    // return early.
    fragmentManager.executePendingTransactions()
}

fun dismissCustomLoading(fragmentManager: FragmentManager?) {
    if (ASMUtils.getInterface("ace3ed9b3e51fe72b24439ea69d281de", 3) != null) {
        ASMUtils.getInterface("ace3ed9b3e51fe72b24439ea69d281de", 3)
                .accessFunc(3, arrayOf<Any?>(fragmentManager), null)
        return
    }
    // Removal is by the shared tag, so this also removes a success toast shown by
    // showPaymentSuccessToast.
    CtripFragmentExchangeController.removeFragment(fragmentManager, PayCustomLoadingPresenter.TAG)
}


fun showPaymentSuccessToast(fragmentManager: FragmentManager, dialogEvent: CtripDialogHandleEvent?) {
    if (ASMUtils.getInterface("ace3ed9b3e51fe72b24439ea69d281de", 4) != null) {
        ASMUtils.getInterface("ace3ed9b3e51fe72b24439ea69d281de", 4)
                .accessFunc(4, arrayOf<Any?>(fragmentManager, dialogEvent), null)
        return
    }
    val data = Bundle()
    data.putString("text", "支付成功")
    data.putInt("type", 1)
    data.putInt("icon", R.raw.pay_idcard_select)

    val args = Bundle()
    // When the presenter reports a result, the toast is removed by its tag and only then is
    // dialogEvent's callBack run, if any; null is returned because Void has no other value.
    val callback = object : ResultCallback<Parcel, Void> {
        override fun onResult(result: Result<Parcel>?): Void? {
            if (ASMUtils.getInterface("338cf77be96f1e0e6f3389867833ee5f", 1) != null) {
                return ASMUtils.getInterface("338cf77be96f1e0e6f3389867833ee5f", 1)
                        .accessFunc(1, arrayOf<Any?>(result), this) as Void?
            }
            //移除toast弹窗
            CtripFragmentExchangeController.removeFragment(fragmentManager, PayCustomLoadingPresenter.TAG)

            dialogEvent?.callBack()
            return null
        }
    }

    // Unlike addCustomDialog, a callback is always attached here, since dismissing the toast
    // depends on it.
    data.putBinder("callback", CallBackBinder(callback))
    args.putString("className", PayCustomLoadingPresenter::class.java.name)
    args.putBoolean("isCancelable", false)
    args.putBundle("data", data)
    val payCustomDialogFragment = PayCustomDialogFragment.getInstance(args, false)
    val ft = fragmentManager.beginTransaction()
    ft.add(payCustomDialogFragment, PayCustomLoadingPresenter.TAG)
    ft.commitAllowingStateLoss()
    // No tag check is made here, so the toast is added even while a loading dialog holds the same
    // tag.
    fragmentManager.executePendingTransactions()
}
