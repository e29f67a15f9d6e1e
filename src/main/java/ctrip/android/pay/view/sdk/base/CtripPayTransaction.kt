/*
 * Gives a payment transaction a PayTransationWorker, created at construction and wired to the
 * given callback. It also starts activities tagged so that the opened screen can find this
 * transaction again. startActivityWithTransactionTag stores this object in PayDataStore under a
 * key made of the tag constant plus the current milliseconds, and puts that same key into the
 * intent extras. It then starts the activity with no transition animation.
 */
package ctrip.android.pay.view.sdk.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle

import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.pay.R
import ctrip.android.pay.business.initpay.ICtripPayTransaction
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.business.pay.bus.initpay.ICtripPayCallBack

abstract class CtripPayTransaction(protected var mOnPayCallback: ICtripPayCallBack?) :
    ICtripPayTransaction {

    var payWorker: PayTransationWorker? = null
    var isNotFinishPayPage = false
    abstract fun getOrderSubmitModel(): OrderSubmitPaymentModel?
    abstract fun getCacheBean(): CacheBean?

    protected fun startActivityWithTransactionTag(intent: Intent, activity: Activity) {
        var extras = intent.extras
        if (extras == null) {
            extras = Bundle()
        }
        // The key is the constant text followed by the millisecond count, so it changes with each
        // call.
        val ctripPayTransaction = TRANSACTION_TAG_KEY + System.currentTimeMillis()
        extras.putString(TRANSACTION_TAG_KEY, ctripPayTransaction)
        PayDataStore.putValue(ctripPayTransaction, this)
        intent.putExtras(extras)
        try {
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.no_animation, R.anim.no_animation)
        } catch (ex: ActivityNotFoundException) {
            PayLogTraceUtil.logTrace("o_pay_transaction_activity_not_found")
        }
    }

    companion object {
        const val TRANSACTION_TAG_KEY = "ctripPayTransaction"
    }

    /**
     * The constructor property is assigned before this block runs, so mOnPayCallback is already
     * available to hand to the worker.
     */
    init {
        payWorker = PayTransationWorker(this)
        payWorker?.setOnPayCallback(mOnPayCallback)
    }
}
