/*
 * Runs the GET path of CtripPayHttpClient with HttpURLConnection. It opens the stored url, reads
 * either the success body or the error body as UTF-8 text, and passes that text to the listener
 * with SUCCESS or FAIL. A malformed URL or an I/O error is logged and reported as FAIL with an
 * empty string. The connection is disconnected in the finally block on every path.
 */
package ctrip.android.pay.foundation.mock

import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.foundation.util.LogUtil
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import kotlin.text.Charsets

class CtripPayHttpUrlConnection : CtripPayHttpClient() {
    override fun doGet() {

        var urlConnection: HttpURLConnection? = null
        try {
            val url = URL(url)
            urlConnection = url.openConnection() as HttpURLConnection

            urlConnection.setDoInput(true)

            urlConnection.setChunkedStreamingMode(0)
            // timeout bounds only the connection attempt; no read timeout is set here.
            urlConnection.setConnectTimeout(timeout)
            urlConnection.setRequestMethod("GET")

            // Only HTTP 200 counts as SUCCESS; any other status, such as 404 or 500, takes the
            // error-stream branch.
            val statusCode = if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) SUCCESS else FAIL

            var inputStream: InputStream

            if (statusCode == SUCCESS) { // 正常
                inputStream = urlConnection.inputStream

                // 监听返回数据

                if (httpResultListener != null) {
                    httpResultListener!!.onResult(SUCCESS, String(readInputStream(inputStream), Charsets.UTF_8))
                }

                inputStream.close()
            } else {
                // 连接状态不为200
                payFileWritePaymentLog("CtripPayHttpUrlConnection 挡板连接失败")
                // HttpURLConnection gives a null errorStream when the server sent no error body,
                // so an empty string is reported in that case.
                val errorStream: InputStream? = urlConnection.errorStream
                if (httpResultListener != null) {
                    httpResultListener!!.onResult(
                            FAIL,
                            if (errorStream != null) String(readInputStream(errorStream), Charsets.UTF_8) else ""
                    )
                }

                errorStream?.close()
            }
        } catch (e: MalformedURLException) {
            LogUtil.d("Wrong url", e)
            httpResultListener?.onResult(FAIL, "")
        } catch (e: IOException) {
            LogUtil.d("IO exception", e)
            httpResultListener?.onResult(FAIL, "")
        } finally {
            disconnect(urlConnection)
        }
    }

    fun disconnect(urlConnection: HttpURLConnection?) {
        urlConnection?.disconnect()
    }

    override fun doPost() {

    }
}
