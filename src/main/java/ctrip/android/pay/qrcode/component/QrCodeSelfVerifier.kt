package ctrip.android.pay.qrcode.component

import android.support.v4.app.FragmentActivity
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment
import ctrip.android.pay.qrcode.model.viewmodel.QrCodeVerifyData

/**
 * Asks the user of a QR-code page to verify himself with the pay password, on the page's
 * activity (the sheet [QrCodeVerifyFragment]).
 */
class QrCodeSelfVerifier(private val activity: FragmentActivity, containsFingerPrint: Boolean) {
    private val data = QrCodeVerifyData().apply { this.containsFingerPrint = containsFingerPrint }

    fun setStyle(style: Int) {
        data.style = style
    }

    fun setOnConfirmListener(listener: QrCodeVerifyData.OnConfirmListener?) {
        data.onConfirmListener = listener
    }

    fun setOnCancelListener(listener: QrCodeVerifyData.OnCancelListener?) {
        data.onCancelListener = listener
    }

    /** Shows the sheet; nothing when the activity is closing. */
    fun verify() {
        if (activity.isFinishing) return
        val fragment = QrCodeVerifyFragment()
        fragment.verifyData = data
        activity.supportFragmentManager.beginTransaction().add(fragment, QrCodeVerifyFragment.TAG).commitAllowingStateLoss()
    }
}
