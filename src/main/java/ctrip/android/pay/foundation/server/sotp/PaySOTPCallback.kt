package ctrip.android.pay.foundation.server.sotp

import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient

/**
 * The answer to one pay SOTP request: the response bean, or the error (a raw callback gets the
 * response as a CtripBusinessBean).
 */
interface PaySOTPCallback<T : CtripBusinessBean> {
    fun onSucceed(response: T)

    fun onFailed(error: SOTPClient.SOTPError?)

    /**
     * Gives a callback that ignores the answer, for requests sent without one.
     */
    class NULL<T : CtripBusinessBean> {
        @get:JvmName("nullCallback")
        val NULL: PaySOTPCallback<T>
            get() = getNULL()

        fun getNULL(): PaySOTPCallback<T> = object : PaySOTPCallback<T> {
            override fun onSucceed(response: T) {
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
            }
        }
    }
}
