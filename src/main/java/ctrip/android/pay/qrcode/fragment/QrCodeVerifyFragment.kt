package ctrip.android.pay.qrcode.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.qrcode.model.viewmodel.QrCodeVerifyData

/**
 * The pay-password sheet of the QR-code pages: the six digits confirm by themselves once typed
 * (or by the confirm button); cancel and back tell the cancel listener. The sheet closes when the
 * listener answers true. A sheet restored without its caller's listeners (the activity recreated)
 * closes at once, as it would answer no one.
 */
class QrCodeVerifyFragment : DialogFragment() {
    var verifyData: QrCodeVerifyData = QrCodeVerifyData()
    var passwordView: EditText? = null
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (verifyData.onConfirmListener == null && verifyData.onCancelListener == null) {
            // Restored without its caller's listeners (rotation or restore): it answers no one, so close it.
            dismissAllowingStateLoss()
            return super.onCreateDialog(savedInstanceState)
        }
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(48, 48, 48, 48)
        val title = TextView(context)
        title.text = "请输入支付密码"
        title.gravity = Gravity.CENTER
        root.addView(title)
        val password = EditText(context)
        password.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        password.filters = arrayOf(InputFilter.LengthFilter(QrCodeVerifyData.PASSWORD_LENGTH))
        password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == QrCodeVerifyData.PASSWORD_LENGTH) confirm()
            }
        })
        root.addView(password)
        passwordView = password
        val confirm = Button(context)
        confirm.text = "确定"
        confirm.setOnClickListener { confirm() }
        root.addView(confirm)
        val cancel = Button(context)
        cancel.text = "取消"
        cancel.setOnClickListener { cancel(QrCodeVerifyData.FROM_CANCEL_BUTTON) }
        root.addView(cancel)
        val dialog = Dialog(context)
        dialog.setContentView(root)
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.action == android.view.KeyEvent.ACTION_UP) {
                cancel(QrCodeVerifyData.FROM_BACK)
                true
            } else false
        }
        return dialog
    }

    private fun confirm() {
        val pwd = passwordView?.text?.toString() ?: ""
        if (pwd.length != QrCodeVerifyData.PASSWORD_LENGTH) return
        if (verifyData.onConfirmListener?.onConfirm(this, pwd) != false) dismissAllowingStateLoss()
    }

    private fun cancel(from: Int) {
        if (verifyData.onCancelListener?.onCancel(this, from) != false) dismissAllowingStateLoss()
    }

    companion object {
        const val TAG = "QrCodeVerifyFragment"
    }
}
