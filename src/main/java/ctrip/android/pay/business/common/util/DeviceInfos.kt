package ctrip.android.pay.business.common.util

/**
 * What pay knows about this device's verification abilities.
 */
class DeviceInfos private constructor() {
    /** Whether the device can verify a payment by fingerprint natively. */
    var nativeSupportFinger: Boolean = false

    companion object {
        private val instance = DeviceInfos()

        fun getInstance(): DeviceInfos = instance
    }
}
