package ctrip.android.pay.view.sdk.ordinarypay

/**
 * The return URLs of an order paid from a page (caller 2): the page it came from, and the pages
 * for success, failure and a third-party cancel.
 */
object H5OrdinaryPayUrl {
    var from: String = ""
    var sback: String = ""
    var eback: String = ""
    var rback: String = ""
}
