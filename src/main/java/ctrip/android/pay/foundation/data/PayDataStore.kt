package ctrip.android.pay.foundation.data

import java.util.concurrent.ConcurrentHashMap

/**
 * Objects handed between pay's pages by key (a transaction, a result handler, a page's data),
 * where an Intent can't carry them.
 */
object PayDataStore {
    private val store = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun putValue(key: String?, value: Any?) {
        if (key == null) return
        if (value == null) {
            store.remove(key)
        } else {
            store[key] = value
        }
    }

    @JvmStatic
    fun getValue(key: String?): Any? = if (key == null) null else store[key]

    @JvmStatic
    fun removeValue(key: String?): Any? = if (key == null) null else store.remove(key)

    @JvmStatic
    fun cleanAll() {
        store.clear()
    }
}
