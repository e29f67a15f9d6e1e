package ctrip.android.pay.facekit

/**
 * Why a face check could not go on.
 */
enum class LivenessError {
    /** The check's token could not be had from the pay server. */
    TOKEN_ERROR
}
