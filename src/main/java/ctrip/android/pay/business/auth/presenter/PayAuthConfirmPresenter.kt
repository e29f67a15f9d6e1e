/*
 * Builds the confirm dialog's view from the save request in the given bundle and wires up its two
 * taps. Confirm sends that same request through PayBusinessSOTPClient.saveUserInfo. Only a
 * response with result 0 closes the dialog and hands 0 to the opener. A non-zero result or a
 * failed call shows the no-network toast and leaves the dialog open for another try. Cancel needs
 * no server and closes with 1 at once. The presenter keeps no state of its own: the request,
 * context and fragment live in the click closures.
 */
package ctrip.android.pay.business.auth.presenter

import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.dialog.PayCustomDialogFragment
import ctrip.android.pay.business.server.PayBusinessSOTPClient
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.server.service.CommonSaveUserInfoRequest
import ctrip.android.pay.foundation.server.service.SaveUserInfoServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.comm.SOTPClient

/**
 * The traveller's real-name confirm (a PayCustomDialogFragment's content): it shows the name and ID
 * number of the save request it is given (under MODEL_KEY); confirm saves them with the pay server
 * and answers the opener with code 0 once saved, cancel closes it with code 1.
 */
class PayAuthConfirmPresenter : PayCustomDialogFragment.Presenter {

    override fun createView(fragment: PayCustomDialogFragment, inflater: LayoutInflater, data: Bundle): View? {
        // If the bundle holds no CommonSaveUserInfoRequest under MODEL_KEY (absent or of another
        // type), no view is built and null is returned.
        val request = data.getSerializable(MODEL_KEY) as? CommonSaveUserInfoRequest ?: return null
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val info = TextView(context)
        info.text = context.getString(R.string.pay_auth_confirm_traveller, request.userName, request.idNumber)
        // These paddings are raw pixels, as setPadding takes them, so they don't scale with screen
        // density.
        info.setPadding(32, 32, 32, 32)
        root.addView(info)
        val confirm = TextView(context)
        confirm.setText(R.string.pay_auth_confirm)
        confirm.gravity = Gravity.CENTER
        confirm.setPadding(24, 20, 24, 20)
        confirm.setOnClickListener {
            PayBusinessSOTPClient.saveUserInfo(request, object : PaySOTPCallback<SaveUserInfoServiceResponse> {
                override fun onSucceed(response: SaveUserInfoServiceResponse) {
                    if (response.result != 0) {
                        CommonUtil.showToast(context.getString(R.string.pay_auth_no_network))
                        return
                    }
                    // The dialog is dismissed before the result is sent. dismissAllowingStateLoss
                    // lets this run even when the response arrives after the fragment's state was
                    // saved.
                    fragment.dismissAllowingStateLoss()
                    fragment.sendResult(Result<Parcel>(0))
                }

                override fun onFailed(error: SOTPClient.SOTPError?) {
                    CommonUtil.showToast(context.getString(R.string.pay_auth_no_network))
                }
            }, fragment.fragmentManager, null)
        }
        root.addView(confirm)
        val cancel = TextView(context)
        cancel.setText(R.string.pay_auth_skip)
        cancel.gravity = Gravity.CENTER
        cancel.setPadding(24, 20, 24, 20)
        cancel.setOnClickListener {
            fragment.dismissAllowingStateLoss()
            fragment.sendResult(Result<Parcel>(1))
        }
        root.addView(cancel)
        return root
    }

    companion object {
        /** The key of the save request in the dialog's data. */
        val MODEL_KEY = "PAY_AUTH_CONFIRM_SAVE_REQUEST"
    }
}
