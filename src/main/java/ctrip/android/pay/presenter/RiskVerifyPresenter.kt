package ctrip.android.pay.presenter

import android.view.View

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.foundation.server.service.SendVerifyCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.SecondaryVerifyInputView
import ctrip.android.pay.view.commonview.SmsButton
import ctrip.android.pay.view.iview.IMultiVerifyView
import ctrip.android.pay.view.utils.removeFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.business.comm.SOTPClient

/**
 * The risk step of a pay (the pay server answered the submit with 16/17): the server has sent a
 * code to the phone shown; the user enters it (or asks for a new one). The entered code marks the
 * risk check (subType) passed and goes to the page's callback, which submits the pay again with
 * it; closing the page gives the callback null (the pay goes back without the risk step).
 * [home]: the page is the first of the half-screen stack (no back button). [removeAllHalfFragment]:
 * the code entered takes the whole stack away, else only this page.
 */
class RiskVerifyPresenter(private val requestInfo: RiskSubmitRequestInfo?, private val subType: RiskSubtypeInfo?) :
        CommonPresenter<IMultiVerifyView>() {

    var home = false
    var removeAllHalfFragment = true

    override fun onAttach() {
        super.onAttach()
        val view = getView() ?: return
        view.rootView?.titleView?.apply {
            setTitle(getString(R.string.pay_risk_verify_title))
            setBackSvgShow(if (home) View.INVISIBLE else View.VISIBLE)
            setCloseSvgClickListener { giveUp() }
            setBackSvgClickListener { giveUp() }
        }
        val content = view.contentView
        content.setInputStyle(SecondaryVerifyInputView.STYLE_SMS)
        content.flModifyPhone.visibility = View.GONE
        content.setStatement(String.format(getString(R.string.pay_risk_verify_statement), requestInfo?.showPhoneNumber ?: ""))
        content.flSmsView.setCallback(object : SmsButton.SmsSendCallback {
            override fun onStartLoading(smsButton: SmsButton?) {
                sendCode()
            }

            override fun onCountdown(smsButton: SmsButton?, countdown: Int) {
                getView()?.contentView?.flSmsView?.text = if (countdown == 0) getString(R.string.pay_re_get_verify_code)
                else String.format(getString(R.string.pay_re_get_verify_code) + " %ss", countdown)
            }

            override fun onCancel(smsButton: SmsButton?) {
                getView()?.contentView?.flSmsView?.text = getString(R.string.pay_re_get_verify_code)
            }
        })
        content.flSmsView.setOnClickListener { getView()?.contentView?.flSmsView?.startLoading() }
        content.setOnInputFinishListener(object : SecondaryVerifyInputView.OnInputFinishListener {
            override fun onFinish(code: String?) {
                if (!code.isNullOrEmpty()) {
                    verified(code)
                }
            }
        })
        // the server sent the code with its answer: a new one may be asked for after the countdown
        content.flSmsView.startCountdown()
    }

    /** Asks the server for a new code to the phone of the risk step. */
    private fun sendCode() {
        getView()?.smsLoading(true)
        PaymentSOTPClient.sendVerifyCode(requestInfo?.phoneNumber ?: "", object : PaySOTPCallback<SendVerifyCodeResponse> {
            override fun onSucceed(response: SendVerifyCodeResponse) {
                getView()?.smsLoading(false)
                getView()?.contentView?.flSmsView?.startCountdown()
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                getView()?.smsLoading(false)
                getView()?.contentView?.flSmsView?.reset()
                CommonUtil.showToast(error?.errorInfo ?: getString(R.string.pay_foundation_net_error_to_retry))
            }
        })
    }

    private fun verified(code: String) {
        val view = getView() ?: return
        val info = subType ?: RiskSubtypeInfo()
        info.riskCtrlPassed = true
        info.verifyCodeFromInput = code
        val callback = view.callback()
        closePages()
        callback?.onResult(info)
    }

    private fun giveUp() {
        val callback = getView()?.callback()
        closePages()
        callback?.onResult(null)
    }

    private fun closePages() {
        val fragment = getView()?.fragment ?: return
        if (removeAllHalfFragment) {
            removeHalfScreenAllFragment(fragment.fragmentManager)
        } else {
            removeFragment(fragment.fragmentManager, fragment)
        }
    }
}
