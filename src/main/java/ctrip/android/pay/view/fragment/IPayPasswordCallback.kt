package ctrip.android.pay.view.fragment

/**
 * What the pay-password page reports: shown, back, a full password entered, cancel, and the
 * "forgot password" link.
 */
interface IPayPasswordCallback {
    fun backPressed()
    fun passwordPage()
    fun commitPassword(pwd: String)
    fun cancel()
    fun forgetPassword()
}
