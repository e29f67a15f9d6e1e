package ctrip.android.pay.foundation.mock

/**
 * The answer of a mock HTTP call: a result code and the body read, if any.
 */
interface HttpResultListener {
    fun onResult(resultCode: Int, result: String?)
}
