/*
 * Wraps the outcome of a callback as a ViewModel that holds a status code, an optional payload and
 * an optional message. The companion constants give the code values for success (0), failure (-1)
 * and cancel (1).
 */
package ctrip.android.pay.foundation.callback

import ctrip.business.ViewModel

/**
 * 用于callBack返回数据时的封装
 */
class Result<Data>: ViewModel{
    @JvmField
    var code: Int = 0
    @JvmField
    var data: Data? = null
    @JvmField
    var message: String? = null

    @JvmOverloads
    constructor(code: Int, data: Data? = null){
        this.code = code
        this.data = data
    }

    constructor(code: Int, message: String?, data: Data?) {
        this.code = code
        this.message = message
        this.data = data
    }

    constructor(code: Int, message: String?) {
        this.code = code
        this.message = message
    }

    companion object {

        @JvmField
        val RESULT_SUCCESS = 0

        @JvmField
        val RESULT_FAILURE = -1

        @JvmField
        val RESULT_CANCEL = 1
    }
}
