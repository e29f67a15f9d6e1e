package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil

/**
 * The fingerprint check of a pay: whether the device can check a finger, whether the pay's
 * fingerprint items are saved on it, and the check itself through the system's FingerprintManager.
 */
@Suppress("DEPRECATION")
class FingerPass private constructor() {

    interface FingerIdentifyListener {
        fun onIdentifySuccess(requestCode: Int)
        fun onIdentifyFail(requestCode: Int)
        fun onIdentifyCancel(requestCode: Int)
        fun onCallPasswordOrFingerDialog()
    }

    private var cancellationSignal: CancellationSignal? = null

    /** Stops a running fingerprint check, e.g. when the pay page is left or the password is chosen. */
    fun cancelIdentify() {
        cancellationSignal?.let { if (!it.isCanceled) it.cancel() }
        cancellationSignal = null
    }

    fun isFingerPassEnabled(context: Context?): Boolean = isDeviceSupportFinger(context)

    /** The page has saved the fingerprint pay's security items on this device. */
    fun isFingerRegistered(context: Context?): Boolean = FingerSecurityUtil.getSecretKeyGUID().isNotEmpty()

    /**
     * Starts the system's fingerprint check; the listener gets its end. False when it can't start.
     * showPasswordDialog: the caller offers the password instead (onCallPasswordOrFingerDialog).
     */
    fun identifyFinger(context: Context?, showPasswordDialog: Boolean, listener: FingerIdentifyListener?): Boolean {
        if (!isFingerPassEnabled(context)) return false
        val manager = context?.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager ?: return false
        if (showPasswordDialog) listener?.onCallPasswordOrFingerDialog()
        return try {
            cancelIdentify()
            val signal = CancellationSignal()
            cancellationSignal = signal
            manager.authenticate(null, signal, 0, object : FingerprintManager.AuthenticationCallback() {
                // a check that was stopped or replaced answers nothing more
                override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                    if (cancellationSignal !== signal) return
                    cancellationSignal = null
                    listener?.onIdentifySuccess(REQUEST_CODE)
                }

                // the callers take a finger not matched as the check's end (the password or a failed
                // answer follows), so the reader stops listening there
                override fun onAuthenticationFailed() {
                    if (cancellationSignal !== signal) return
                    cancelIdentify()
                    listener?.onIdentifyFail(REQUEST_CODE)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                    if (cancellationSignal !== signal) return
                    cancellationSignal = null
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                        listener?.onIdentifyCancel(REQUEST_CODE)
                    } else {
                        listener?.onIdentifyFail(REQUEST_CODE)
                    }
                }
            }, null)
            true
        } catch (e: SecurityException) {
            false
        }
    }

    companion object {
        const val REQUEST_CODE = 0
        private val instance = FingerPass()

        fun getInstance(context: Context?): FingerPass = instance
    }
}
