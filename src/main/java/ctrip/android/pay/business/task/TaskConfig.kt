/*
 * Holds the settings for one task: the host activity, the task's parameters, its type, and whether
 * a failure may let the next step continue. Instances are created only through Builder.build,
 * reached via Builder.instance and set up with chained setters that each return the same Builder.
 * build returns null when no task type was set. Every getter and builder method first checks
 * ASMUtils.getInterface for a handler at its index and returns that handler's accessFunc result
 * when one exists.
 */
package ctrip.android.pay.business.task

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.hotfix.patchdispatcher.ASMUtils

/**
 * The constructor is private, so configs are created through Builder. On that path the type passed
 * in is never TaskEnum.NULL.
 */
class TaskConfig private constructor(context: FragmentActivity?, failedCouldGoNext: Boolean,
                                     type: TaskEnum, params: Bundle?) {
    val params: Bundle? = params
        get() {
            if (ASMUtils.getInterface("7e3fc271685e6444341cf5cd1e965fe9", 4) != null) {
                return ASMUtils.getInterface("7e3fc271685e6444341cf5cd1e965fe9", 4).accessFunc(4, arrayOf<Any>(), this) as Bundle?
            }
            return field
        }

    val context: FragmentActivity? = context
        get() {
            if (ASMUtils.getInterface("7e3fc271685e6444341cf5cd1e965fe9", 1) != null) {
                return ASMUtils.getInterface("7e3fc271685e6444341cf5cd1e965fe9", 1).accessFunc(1, arrayOf<Any>(), this) as FragmentActivity?
            }
            return field
        }

    val type: TaskEnum = type
        get() {
            if (ASMUtils.getInterface("7e3fc271685e6444341cf5cd1e965fe9", 3) != null) {
                return ASMUtils.getInterface("7e3fc271685e6444341cf5cd1e965fe9", 3).accessFunc(3, arrayOf<Any>(), this) as TaskEnum
            }
            return field
        }

    val failedCouldGoNext: Boolean = failedCouldGoNext
        get() {
            if (ASMUtils.getInterface("7e3fc271685e6444341cf5cd1e965fe9", 2) != null) {
                return ASMUtils.getInterface("7e3fc271685e6444341cf5cd1e965fe9", 2).accessFunc(2, arrayOf<Any>(), this) as Boolean
            }
            return field
        }

    class Builder private constructor() {
        companion object {
            /**
             * Each read creates a new Builder instead of sharing one, so settings from one chain
             * never carry into another.
             */
            val instance: Builder
                get() {
                    if (ASMUtils.getInterface("92202b831e5ce3bfe47cb7ca7482e4ca", 1) != null) {
                        return ASMUtils.getInterface("92202b831e5ce3bfe47cb7ca7482e4ca", 1).accessFunc(1, arrayOf<Any>(), this) as Builder
                    }
                    return Builder()
                }
        }

        /**
         * Defaults used when a setter is not called: failures may go on, no type (which makes
         * build return null), no params and no activity.
         */
        private var failedCouldGoNext: Boolean = true
        private var type: TaskEnum = TaskEnum.NULL
        private var params: Bundle? = null
        private var context: FragmentActivity? = null

        fun isFailedCouldGoNext(failedCouldGoNext: Boolean): Builder {
            if (ASMUtils.getInterface("54dcbfeaf179e9763d765ffe59dfcc72", 1) != null) {
                // The Boolean is passed to the handler as a Byte, 1 for true and 0 for false.
                return ASMUtils.getInterface("54dcbfeaf179e9763d765ffe59dfcc72", 1).accessFunc(1, arrayOf<Any>((if (failedCouldGoNext) 1 else 0).toByte()), this) as Builder
            }
            this.failedCouldGoNext = failedCouldGoNext
            return this
        }

        fun setTaskType(type: TaskEnum): Builder {
            if (ASMUtils.getInterface("54dcbfeaf179e9763d765ffe59dfcc72", 2) != null) {
                return ASMUtils.getInterface("54dcbfeaf179e9763d765ffe59dfcc72", 2).accessFunc(2, arrayOf<Any>(type), this) as Builder
            }
            this.type = type
            return this
        }

        fun setRequestParams(params: Bundle?): Builder {
            if (ASMUtils.getInterface("54dcbfeaf179e9763d765ffe59dfcc72", 3) != null) {
                return ASMUtils.getInterface("54dcbfeaf179e9763d765ffe59dfcc72", 3).accessFunc(3, arrayOf<Any?>(params), this) as Builder
            }
            this.params = params
            return this
        }

        fun setContextActivity(context: FragmentActivity): Builder {
            if (ASMUtils.getInterface("54dcbfeaf179e9763d765ffe59dfcc72", 4) != null) {
                return ASMUtils.getInterface("54dcbfeaf179e9763d765ffe59dfcc72", 4).accessFunc(4, arrayOf<Any>(context), this) as Builder
            }
            this.context = context
            return this
        }

        fun build(): TaskConfig? {
            if (ASMUtils.getInterface("54dcbfeaf179e9763d765ffe59dfcc72", 5) != null) {
                return ASMUtils.getInterface("54dcbfeaf179e9763d765ffe59dfcc72", 5).accessFunc(5, arrayOf<Any>(), this) as TaskConfig?
            }
            // The type is the only required setting. For example,
            // instance.setContextActivity(a).build() without setTaskType returns null, while a
            // built config may still have null params or context.
            if (type != TaskEnum.NULL) {
                return TaskConfig(context, failedCouldGoNext, type, params)
            }
            return null
        }
    }
}
