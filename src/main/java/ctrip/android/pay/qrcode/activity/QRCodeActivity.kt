package ctrip.android.pay.qrcode.activity

import android.content.Intent
import android.os.Bundle
import ctrip.android.pay.R
import ctrip.android.pay.foundation.activity.PayBaseActivity
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeDataHolder
import ctrip.android.pay.qrcode.util.getToQRCodeSharedPreferences
import ctrip.android.pay.qrcode.util.openOrBindQRCode

/**
 * The QR-code pay page, opened by the QR jobs of the H5 pages (StartQRCodeJob with REQUEST_ID,
 * QRCodeTransferPwdJob / QRCodeShowCodeJob with TRANSFER_PASSWORD and BUSINESS_CODE). It keeps the
 * flow's request in QRCodeDataHolder; while QR-code pay is not opened yet it hands the user to the
 * H5 open/bind page, whose QRCodeShowCode job brings the page back in the opening process. When it
 * shows, it closes the H5 pages that led to it.
 */
class QRCodeActivity : PayBaseActivity() {
    var transferPassword: String = ""
        private set
    var businessCode: String = ""
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_qrcode_activity)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        intent.getStringExtra("REQUEST_ID")?.let { if (it.isNotBlank()) QRCodeDataHolder.sRequestId = it }
        intent.getStringExtra("SOURCE")?.let { QRCodeDataHolder.sSource = it }
        intent.getStringExtra("TYPE")?.let { QRCodeDataHolder.sType = it }
        transferPassword = intent.getStringExtra("TRANSFER_PASSWORD") ?: ""
        businessCode = intent.getStringExtra("BUSINESS_CODE") ?: ""
        val openingProcess = intent.getBooleanExtra("JOB_PARAMS_OPENING_PROCESS", false)
        if (!openingProcess && getToQRCodeSharedPreferences("QRCODE_ISOPEND", MODE_PRIVATE) != 1) {
            openOrBindQRCode(this)
            return
        }
        QRCodeDataHolder.removeAllH5Activity()
    }
}
