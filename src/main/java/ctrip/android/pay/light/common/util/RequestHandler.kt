package ctrip.android.pay.light.common.util

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.foundation.server.service.PaymentSignContractResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.light.LightPaySender
import ctrip.android.pay.light.R

/**
 * The light pay's requests from a page.
 */
object RequestHandler {

    /**
     * Signs the withholding agreement of the order, or asks its state (service 31003301). The pay
     * loading shows on an androidx page only (the support-library pages show none).
     */
    @JvmStatic
    fun sendThirdSignOrQuery(activity: Activity?, model: PayAgreementSignedModel?,
                             mainThreadCallBack: PaySOTPCallback<PaymentSignContractResponse>) {
        LightPaySender.getInstance().sendThirdSignOrQuery(model, (activity as? FragmentActivity)?.supportFragmentManager,
            mainThreadCallBack, activity?.getString(R.string.pay_loading_default_text) ?: "")
    }
}
