package ctrip.android.pay.foundation.listener

/**
 * Shows and hides the loading state while a request runs.
 */
interface LoadingProgressListener {
    fun showProgress()

    fun dismissProgress()
}
