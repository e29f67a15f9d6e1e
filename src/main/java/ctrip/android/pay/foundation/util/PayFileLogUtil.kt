/*
 * Appends debug lines to hourly text files, and does nothing in the production environment. The
 * String overload wraps the message in a WriteToFileLog. The other overload posts a runnable via
 * ThreadUtils.runOnUiThread, so getContent and the timestamp are read when the runnable runs, not
 * at call time.
 */
package ctrip.android.pay.foundation.util

import ctrip.android.basebusiness.env.Env
import ctrip.foundation.util.FileUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

private fun getPayFileCurrentTime(): String {
    val date = Date()
    // A new formatter is made on each call, and the stamp includes milliseconds.
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    return sdf.format(date)
}

fun payFileWritePaymentLog(msg: String) {
    val writeToFileLog = object : WriteToFileLog {
        override fun getContent(): String {
            return msg
        }
    }
    payFileWritePaymentLog(writeToFileLog)
}

fun payFileWritePaymentLog(writeToFileLog: WriteToFileLog) {
    // This check comes before anything is posted, so in production getContent is never called.
    if (Env.isProductEnv()) return
    ThreadUtils.runOnUiThread(object : Runnable {
        override fun run() {
            val msg = getPayFileCurrentTime() + " | " + writeToFileLog.getContent()
            val date = Date()
            // The name changes every hour, giving one file per hour: tag, underscore, hour stamp,
            // then ".txt".
            val sdf = SimpleDateFormat("yyyy-MM-dd-HH")// 每小时一个Log文件
            val path = FileUtil.FOLDER + "CommLog/"
            val name = PAY_LOG_TAG + "_" + sdf.format(date) + ".txt"
            // Locking on PAY_LOG_TAG serializes folder creation and the append among writers using
            // that same object. mkdir creates only the last folder level.
            synchronized(PAY_LOG_TAG) {
                val folder = File(path)
                if (!folder.exists()) {
                    folder.mkdir()
                }
                FileUtil.writeToFile(PAY_LOG_TAG + " | " + msg + "\n", path + name)
            }
        }
    })
}
