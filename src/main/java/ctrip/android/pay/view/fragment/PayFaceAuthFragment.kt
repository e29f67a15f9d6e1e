package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.bus.BusObject
import ctrip.android.pay.R
import ctrip.android.pay.facekitwrap.startLivenessFromWrap
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.iview.IPayFaceAuthView
import ctrip.android.pay.view.utils.removeFragment
import org.json.JSONObject

/**
 * The face check a pay asks for (submit result 41): a half-screen page whose button starts the
 * face check (Bus livenessUnderlying/start) for the order. A face taken (resultCode 0) gives the
 * page its token; any other answer is a failure; closing the page is a cancel.
 */
class PayFaceAuthFragment : PayBaseHalfScreenFragment() {

    private var mLogTrace: LogTraceViewModel? = null
    private var mFaceAuthView: IPayFaceAuthView? = null
    private var mReported = false

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initContentView(): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        val text = TextView(context)
        text.text = getString(R.string.pay_face_auth_tip)
        layout.addView(text)
        val start = TextView(context)
        start.id = R.id.pay_face_auth_start
        start.text = getString(R.string.pay_face_auth_start)
        start.setOnClickListener { startFaceAuth() }
        layout.addView(start)
        return layout
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(getString(R.string.pay_face_auth_title))
        mRootView?.titleView?.setBackSvgShow(View.INVISIBLE)
    }

    /** Starts the face check of the order: its order, request and business type go with it. */
    fun startFaceAuth() {
        val param = JSONObject()
        param.put("orderID", mLogTrace?.orderId ?: 0L)
        param.put("requestID", mLogTrace?.requestId ?: "")
        param.put("businessType", mLogTrace?.buzTypeEnum ?: 0)
        param.put("source", "pay")
        startLivenessFromWrap(activity, BusObject.AsyncCallResultListener { _, data ->
            val answer = data?.firstOrNull() as? String
            activity?.runOnUiThread { onFaceAuthResult(answer) }
        }, param.toString())
    }

    private fun onFaceAuthResult(answer: String?) {
        val result = try {
            JSONObject(answer ?: "")
        } catch (e: Exception) {
            null
        }
        val token = result?.optString("token", "") ?: ""
        if (result != null && result.optInt("resultCode", -1) == 0 && token.isNotEmpty()) {
            report { it.faceAuthSuccess(token) }
        } else {
            report { it.faceAuthFailedOrCancel(false) }
        }
    }

    override fun clickCloseIcon() {
        report { it.faceAuthFailedOrCancel(true) }
    }

    /** The page goes and the pay page hears of the result, once. */
    private fun report(result: (IPayFaceAuthView) -> Unit) {
        if (mReported) return
        mReported = true
        removeFragment(fragmentManager, this)
        mFaceAuthView?.let(result)
    }

    companion object {
        @JvmStatic
        fun newInstance(logTrace: LogTraceViewModel?, faceAuthView: IPayFaceAuthView?): PayFaceAuthFragment {
            val fragment = PayFaceAuthFragment()
            fragment.mLogTrace = logTrace
            fragment.mFaceAuthView = faceAuthView
            return fragment
        }
    }
}
