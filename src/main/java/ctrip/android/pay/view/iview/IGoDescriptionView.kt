package ctrip.android.pay.view.iview

/**
 * A page from which a rule or description page is opened; it shows loading while the text is
 * fetched.
 */
interface IGoDescriptionView {
    fun startLoading()
    fun closeLoading()
}
