/*
 * Runs a discount result dialog as a task. provideData copies the activity and parameter bundle
 * out of a TaskConfig. execute then opens a custom dialog on that activity's fragment manager,
 * with ShowDiscountResultPresenter named as its presenter. When the dialog returns a result
 * through its callback, the task calls notifyCallback, so the callback given to executeTask
 * completes when the dialog reports back, not when execute returns.
 */
package ctrip.android.pay.business.task.impl.discount

import android.os.Bundle
import android.os.Parcel

import androidx.fragment.app.FragmentActivity

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.business.dialog.util.addCustomDialog
import ctrip.android.pay.business.task.AbsTask
import ctrip.android.pay.business.task.TaskConfig
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback

class DiscountShowTask : AbsTask() {
    var context: FragmentActivity? = null
        get() {
            if (ASMUtils.getInterface("4a0a4ad2f095c07caa0295e211afe5be", 1) != null) {
                return ASMUtils.getInterface("4a0a4ad2f095c07caa0295e211afe5be", 1).accessFunc(1, arrayOf<Any>(), this) as FragmentActivity?
            }
            return field
        }
        set(value) {
            if (ASMUtils.getInterface("4a0a4ad2f095c07caa0295e211afe5be", 2) != null) {
                ASMUtils.getInterface("4a0a4ad2f095c07caa0295e211afe5be", 2).accessFunc(2, arrayOf<Any?>(value), this)
                return
            }
            field = value
        }

    var bundle: Bundle? = null
        get() {
            if (ASMUtils.getInterface("4a0a4ad2f095c07caa0295e211afe5be", 3) != null) {
                return ASMUtils.getInterface("4a0a4ad2f095c07caa0295e211afe5be", 3).accessFunc(3, arrayOf<Any>(), this) as Bundle?
            }
            return field
        }
        set(value) {
            if (ASMUtils.getInterface("4a0a4ad2f095c07caa0295e211afe5be", 4) != null) {
                ASMUtils.getInterface("4a0a4ad2f095c07caa0295e211afe5be", 4).accessFunc(4, arrayOf<Any?>(value), this)
                return
            }
            field = value
        }

    /**
     * Returns true only when both the activity and the params are present. A false result means
     * execute would have nothing to show.
     */
    override fun provideData(config: TaskConfig): Boolean {
        if (ASMUtils.getInterface("4a0a4ad2f095c07caa0295e211afe5be", 6) != null) {
            return ASMUtils.getInterface("4a0a4ad2f095c07caa0295e211afe5be", 6).accessFunc(6, arrayOf<Any>(config), this) as Boolean
        }
        context = config.context
        bundle = config.params
        return context != null && bundle != null
    }

    override fun execute(): Boolean {
        if (ASMUtils.getInterface("4a0a4ad2f095c07caa0295e211afe5be", 5) != null) {
            return ASMUtils.getInterface("4a0a4ad2f095c07caa0295e211afe5be", 5).accessFunc(5, arrayOf<Any>(), this) as Boolean
        }
        // Without an activity there is no fragment manager, so the task returns false and never
        // notifies the callback.
        val fragmentManager = context?.supportFragmentManager ?: return false
        // The non-null assertion on bundle makes a successful provideData a precondition for
        // calling execute.
        addCustomDialog(fragmentManager, bundle!!,
                ShowDiscountResultPresenter::class.java.name, false,
                object : ResultCallback<Parcel, Void> {
                    // The Parcel result is ignored. Any result from the dialog completes the task.
                    override fun onResult(result: Result<Parcel>?): Void? {
                        if (ASMUtils.getInterface("e763f5a2f7aa544dc556e1e86e30c7b4", 1) != null) {
                            return ASMUtils.getInterface("e763f5a2f7aa544dc556e1e86e30c7b4", 1).accessFunc(1, arrayOf<Any?>(result), this) as Void?
                        }
                        notifyCallback()
                        return null
                    }
                })
        // True means the dialog was requested. Completion is signalled later, through
        // notifyCallback.
        return true
    }
}
