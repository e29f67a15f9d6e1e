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

    /** Keeps the controller waiting for an outside answer under key. */
    @JvmStatic
    fun putPayController(controller: Any?, key: String?) {
        if (controller == null || key == null) return
        synchronized(payControllers) {
            payControllers[key] = controller
        }
    }

    /** The controller waiting under key, or null. */
    @JvmStatic
    fun getPayController(key: String?): Any? {
        if (key == null) return null
        synchronized(payControllers) {
            return payControllers[key]
        }
    }

    @JvmStatic
    fun removePayController(key: String?) {
        if (key == null) return
        synchronized(payControllers) {
            payControllers.remove(key)
        }
    }
}
