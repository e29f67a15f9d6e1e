package ctrip.android.pay.sender.enumclass;

/**
 * The third-party app a page's pay goes to (Pay_a.openPayAppByURL).
 */
public enum CtripPayThirdType {
    AliQuickPay,
    AliCounterPay,
    AliWapPay,
    WxPay
}
