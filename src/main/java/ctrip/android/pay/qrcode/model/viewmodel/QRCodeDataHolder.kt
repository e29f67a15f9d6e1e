package ctrip.android.pay.qrcode.model.viewmodel

import android.app.Activity
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel
import java.lang.ref.WeakReference

/**
 * The state of one QR-code pay flow: the request it serves, where it came from, and the H5 pages
 * that showed the code page, which are closed when the flow ends.
 */
object QRCodeDataHolder {
    @JvmField
    var sRequestId: String? = null
    @JvmField
    var sSource: String? = null
    @JvmField
    var sType: String? = null
    /** The fingerprint pay state of the user (touchPayStatus 0: fingerprint may verify). */
    @JvmField
    var sTouchPayInfo: TouchPayInfoModel? = null

    private val h5Activities = ArrayList<WeakReference<Activity>>()

    @JvmStatic
    fun addH5Activity(activity: Activity?) {
        if (activity == null || h5Activities.any { it.get() === activity }) return
        h5Activities.add(WeakReference(activity))
    }

    /** Closes the recorded H5 pages and forgets them. */
    @JvmStatic
    fun removeAllH5Activity() {
        for (reference in h5Activities) {
            val activity = reference.get()
            if (activity != null && !activity.isFinishing) activity.finish()
        }
        h5Activities.clear()
    }

    /** Forgets the flow's request. */
    @JvmStatic
    fun recycle() {
        sRequestId = null
        sSource = null
        sType = null
        sTouchPayInfo = null
        h5Activities.clear()
    }
}
