package ctrip.android.pay.foundation.util

/** The tag of pay's file log: its lines and its hourly file names start with it. */
const val PAY_LOG_TAG = "PAY"

/**
 * A line for pay's file log, taken when the log is written.
 */
interface WriteToFileLog {
    fun getContent(): String
}
