/*
 * Base for one-shot HTTP clients. A caller first sets GET or POST parameters, which record the
 * url, timeout, listener and a type flag. The caller then calls startHttpJob, which dispatches to
 * the subclass's doGet or doPost. Subclasses read the protected url, timeout and listener, report
 * through onResult with the companion status codes, and can use readInputStream to drain response
 * bodies. retryCount is only a counter that callers raise through addRetryCount.
 */
package ctrip.android.pay.foundation.mock

import ctrip.foundation.util.LogUtil
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * 实现Http请求 get与post方式
 */
abstract class CtripPayHttpClient {
    protected var url: String? = null

    var connectStartTime = ""
    var connectStopTime = ""

    protected var httpResultListener: HttpResultListener? = null
        private set
    private var inputBytes: ByteArray? = null

    /**
     * -1 means neither setter has run yet; 0 marks GET and 1 marks POST.
     */
    private var type = -1
    var retryCount = 0 // 重试次数
        private set

    protected var timeout: Int = 0
        private set // 超时时间

    fun addRetryCount() {
        retryCount++
    }

    // 子类实现具体请求
    protected abstract fun doGet()

    protected abstract fun doPost()

    // 发送http请求做准备
    fun setHttpGetParam(url: String, timeout: Int, httpResultListener: HttpResultListener) {
        type = 0
        this.url = url
        this.timeout = timeout
        this.httpResultListener = httpResultListener
    }


    fun setHttpPostParam(url: String, content: ByteArray, timeout: Int, httpResultListener: HttpResultListener)
            : CtripPayHttpClient {
        type = 1
        this.url = url
        this.inputBytes = content
        this.timeout = timeout
        this.httpResultListener = httpResultListener
        return this
    }


    // 执行请求
    fun startHttpJob() {
        if (type == 1) {
            doPost()// post请求
        } else if (type == 0) {
            doGet()// get请求
        } else {
            // Reached when startHttpJob runs before either setter, so the listener gets
            // INVALID_SERVICE_TYPE and a null body.
            httpResultListener?.onResult(INVALID_SERVICE_TYPE, null)
        }
    }

    // 将字节流转换成字节数组
    fun readInputStream(input: InputStream): ByteArray {
        var ret: ByteArray? = null
        val bos = ByteArrayOutputStream()
        try {
            val buffer = ByteArray(1024)
            var len = input.read(buffer)
            while (len != -1) {
                bos.write(buffer, 0, len)
                len = input.read(buffer)
            }
        } catch (e: IOException) {
            LogUtil.d("IO error", e)
        }

        // An IOException only stops the loop, and the bytes gathered before it are still returned;
        // an empty stream gives an empty array.
        ret = bos.toByteArray()
        return ret

    }

    companion object {
        /**
         * Each code is one more than the last: SUCCESS 0, FAIL 1, TIME_OUT 2, ILLEGAL_URL 3,
         * INVALID_SERVICE_TYPE 4.
         */
        val SUCCESS = 0
        val FAIL = SUCCESS + 1
        val TIME_OUT = FAIL + 1
        val ILLEGAL_URL = TIME_OUT + 1// 非法url
        val INVALID_SERVICE_TYPE = ILLEGAL_URL + 1// 未知服务类型

    }
}
