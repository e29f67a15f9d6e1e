package ctrip.android.pay.light.common.constant

/**
 * THIRD_PAY_SIGNATURE is also the Intent extra key used to pass the signature to
 * PayAgreementSignedActivity.
 */
object Consts {

    const val THIRD_PAY_SIGNATURE = "THIRD_PAY_SIGNATURE"

    object SignResult {
        const val SIGN_SUCCESS = 0     //签约成功
        const val SIGN_FAILED = 1      //签约失败
        const val SIGNED = 2           //已签约,再次签约提示
        const val SIGN_CANCEL = 3      //用户取消签约
        const val SIGN_UNINSTALLED = 4 //未安装对应第三方支付
    }

    /**
     * These codes match SignResult value for value (0 to 4), so a SignResult code maps to the same
     * CRN number.
     */
    object CRNSignStatus {
        const val SIGN_SUCCESS = 0     //CRN 签约成功
        const val SIGN_FAILED = 1      //CRN 签约失败
        const val SIGNED = 2           //CRN 已签约
        const val SIGN_CANCEL = 3      //CRN 用户取消签约
        const val SIGN_UNINSTALLED = 4 //CRN 未安装对应第三方支付
    }
}
