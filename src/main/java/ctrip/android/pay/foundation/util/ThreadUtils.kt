package ctrip.android.pay.foundation.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Pay's threads: the main thread for the pages, a shared pool for background work.
 */
object ThreadUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val pool = Executors.newCachedThreadPool()

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (isMainThread()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    @JvmStatic
    fun runOnBackgroundThread(runnable: Runnable) {
        pool.execute(runnable)
    }
}
