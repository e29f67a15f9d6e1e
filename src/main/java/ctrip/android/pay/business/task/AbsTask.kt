/*
 * Base class for tasks started through executeTask. It stores the caller's callback in
 * globalCallBack and then hands control to the subclass's execute. A subclass later calls
 * notifyCallback to report completion through that stored callback. Before running its own body,
 * each accessor and method asks ASMUtils.getInterface for a handler under its own index; if one is
 * returned, that handler's accessFunc supplies the result instead.
 */
package ctrip.android.pay.business.task

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback

abstract class AbsTask : ITask {

    /**
     * Filled in by executeTask. While it is null, notifyCallback reports nothing.
     */
    var globalCallBack: ResultCallback<Void, Void>? = null
        get() {
            if (ASMUtils.getInterface("e96ff3b6f108c1de580c51afb1012bee", 1) != null) {
                return ASMUtils.getInterface("e96ff3b6f108c1de580c51afb1012bee", 1).accessFunc(1, arrayOf<Any>(), this) as ResultCallback<Void, Void>?
            }
            return field
        }
        set(value) {
            if (ASMUtils.getInterface("e96ff3b6f108c1de580c51afb1012bee", 2) != null) {
                ASMUtils.getInterface("e96ff3b6f108c1de580c51afb1012bee", 2).accessFunc(2, arrayOf<Any?>(value), this)
                return
            }
            field = value
        }

    protected fun notifyCallback() {
        if (ASMUtils.getInterface("e96ff3b6f108c1de580c51afb1012bee", 3) != null) {
            ASMUtils.getInterface("e96ff3b6f108c1de580c51afb1012bee", 3).accessFunc(3, arrayOf<Any>(), this)
            return
        }
        // Sends a Result built from 0 to the stored callback, if there is one.
        globalCallBack?.onResult(Result(0))
    }

    override fun executeTask(callBack: ResultCallback<Void, Void>): Boolean {
        if (ASMUtils.getInterface("e96ff3b6f108c1de580c51afb1012bee", 5) != null) {
            return ASMUtils.getInterface("e96ff3b6f108c1de580c51afb1012bee", 5).accessFunc(5, arrayOf<Any>(callBack), this) as Boolean
        }
        // Stored before execute runs, so an execute that finishes later, for example from a dialog
        // callback, can still reach the caller.
        globalCallBack = callBack
        return execute()
    }

    abstract fun execute(): Boolean

}
