/*
 * Builds and runs a single launch of a third-party pay app. Callers set the construct type,
 * activity, request model, toast flag and listener on a Builder, then call build() and invoke().
 * invoke does nothing when the activity or request model is null, or when the construct type is
 * neither 3 nor 4. Alipay's answer arrives on a main-looper Handler and is mapped to a listener
 * code. The WeChat branch passes the listener, model and toast flag to WeChatPayInterpolator.
 */
package ctrip.android.pay.thirdpay.invoker

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import ctrip.android.pay.view.alipay.AliPayer
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator
import ctrip.android.pay.view.listener.ThirdPayResponseListener
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel

/**
 * Opens the third-party app of a submitted pay with what the submit answered (the request model's
 * jumpUrl): construct type 3 Alipay (through its SDK), 4 WeChat (through its SDK request). The
 * app's answer goes to the response listener: 0 paid, 1 failed, 3 cancelled by the user.
 */
class Invoker private constructor(private val builder: Builder) {

    fun invoke() {
        // Both early returns are silent: the listener is not called.
        val activity = builder.context ?: return
        val requestModel = builder.requestModel ?: return
        val listener = builder.responseListener
        when (builder.constructType) {
            // The Handler is bound to the main looper, so handleMessage and the listener run on
            // the main thread whichever thread sends the message.
            CONSTRUCT_ALIPAY -> AliPayer.getInstance().pay(activity, requestModel.jumpUrl, object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    // A missing obj, or one that is not a map, gives a null status, which maps to
                    // 1. For example, "9000" gives 0 and "4000" gives 1.
                    val status = (msg.obj as? Map<*, *>)?.get("resultStatus")?.toString()
                    // Alipay's codes: 9000 paid, 6001 cancelled by the user
                    listener?.onResult(when (status) {
                        "9000" -> 0
                        "6001" -> 3
                        else -> 1
                    })
                }
            })
            // WeChat starts only when a listener is set; without one nothing happens. Alipay, by
            // contrast, still pays with a null listener.
            CONSTRUCT_WECHAT -> if (listener != null) {
                WeChatPayInterpolator(listener, requestModel, builder.isShowToast).goPay()
            }
        }
    }

    class Builder {
        /**
         * Each field can be read by Invoker within the module but set only through the setters
         * below, which return the builder for chaining.
         */
        internal var constructType = 0
            private set
        internal var context: Activity? = null
            private set
        internal var isShowToast = false
            private set
        internal var requestModel: ThirdPayRequestViewModel? = null
            private set
        internal var responseListener: ThirdPayResponseListener? = null
            private set

        fun setConstructType(type: Int): Builder = apply { constructType = type }
        fun setContext(activity: Activity?): Builder = apply { context = activity }
        fun setIsShowToast(show: Boolean): Builder = apply { isShowToast = show }
        fun setrequestModel(model: ThirdPayRequestViewModel?): Builder = apply { requestModel = model }
        fun setResponseListener(listener: ThirdPayResponseListener?): Builder = apply { responseListener = listener }
        fun build(): Invoker = Invoker(this)
    }

    companion object {
        const val CONSTRUCT_ALIPAY = 3
        const val CONSTRUCT_WECHAT = 4

        fun createBuilder(): Builder = Builder()
    }
}
