package ctrip.android.pay.business.utils

import android.content.Intent
import android.os.Bundle

/**
 * Lets the intent's extras (and the saved state) read the pay's own Parcelable and Serializable
 * classes: they are loaded with the class loader of the given class.
 */
fun Intent.initIntentClassLoader(savedInstanceState: Bundle?, clazz: Class<*>) {
    setExtrasClassLoader(clazz.classLoader)
    savedInstanceState?.classLoader = clazz.classLoader
}
