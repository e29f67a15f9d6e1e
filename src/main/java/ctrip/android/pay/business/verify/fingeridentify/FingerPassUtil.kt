/*
 * Decides whether a fingerprint check can be offered, using the deprecated FingerprintManager. The
 * feature flag, detected hardware and at least one enrolled finger must all be present.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager

/**
 * Whether the device has a fingerprint reader with at least one enrolled finger.
 */
@Suppress("DEPRECATION")
fun isDeviceSupportFinger(context: Context?): Boolean {
    // A null context, or a device without the fingerprint feature, answers false before the
    // service is asked.
    if (context == null || !context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
        return false
    }
    val manager = context.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager ?: return false
    return try {
        manager.isHardwareDetected && manager.hasEnrolledFingerprints()
    } catch (e: SecurityException) {
        // Without the fingerprint permission these calls throw SecurityException, which is taken
        // as no support.
        false
    }
}
