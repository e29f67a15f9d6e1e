package ctrip.android.pay.business.task

import ctrip.android.pay.foundation.callback.ResultCallback

/**
 * A step run in the pay flow; it reports its end through the callback.
 */
interface ITask {
    /** Takes what the task needs from its config; false when the config lacks it. */
    fun provideData(config: TaskConfig): Boolean

    fun executeTask(callBack: ResultCallback<Void, Void>): Boolean
}
