package ctrip.android.pay.foundation.data

/**
 * The pay controllers waiting for an answer from outside the app, each under a name; cleared when
 * a pay ends.
 */
object GlobalDataController {
    private val payControllers = HashMap<String, Any>()

    @JvmStatic
    fun clearAll() {
        synchronized(payControllers) {
            payControllers.clear()
        }
    }
}
