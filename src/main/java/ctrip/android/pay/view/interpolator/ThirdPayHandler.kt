package ctrip.android.pay.view.interpolator

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Hands a third-party app's answer to its interpolator on the main thread (handleResponse with
 * the message). The interpolator is held weakly, so an answer after it is gone is dropped.
 */
class ThirdPayHandler(interpolator: ThirdPayInterpolator) : Handler(Looper.getMainLooper()) {
    private val interpolatorRef = WeakReference(interpolator)

    override fun handleMessage(msg: Message) {
        interpolatorRef.get()?.handleResponse(msg)
    }
}
