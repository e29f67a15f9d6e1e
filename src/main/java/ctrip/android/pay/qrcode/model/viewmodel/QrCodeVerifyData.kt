package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment

/**
 * What the QR-code verify sheet shows and whom it tells: its style, whether fingerprint is
 * offered, and the listeners of confirm and cancel. A listener returning true closes the sheet.
 */
class QrCodeVerifyData {
    var style: Int = 0
    var containsFingerPrint: Boolean = false
    var onConfirmListener: OnConfirmListener? = null
    var onCancelListener: OnCancelListener? = null

    interface OnConfirmListener {
        fun onConfirm(f: QrCodeVerifyFragment?, data: String?): Boolean
    }

    interface OnCancelListener {
        /** from: FROM_CANCEL_BUTTON or FROM_BACK. */
        fun onCancel(f: QrCodeVerifyFragment, from: Int): Boolean
    }

    companion object {
        const val FROM_CANCEL_BUTTON = 0
        const val FROM_BACK = 1
        /** Length of the pay password. */
        const val PASSWORD_LENGTH = 6
    }
}
