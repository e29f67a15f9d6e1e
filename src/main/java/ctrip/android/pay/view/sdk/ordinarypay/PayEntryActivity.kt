/*
 * Starts a payment request from a page that was launched with view data and a result handler key,
 * then passes both to PayEntryManager, which sends either the new or the old service. The handler
 * and view data move through PayDataStore. onCreate takes the handler out of the store, and
 * onSaveInstanceState puts both back so a recreated page can find them. onDestroy removes them
 * once the page finishes for good.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils

import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.pay.business.utils.initIntentClassLoader
import ctrip.android.pay.foundation.activity.PayBaseActivity
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.handle.PayEntryManager
import ctrip.business.ubt.CtripActionLogUtil

class PayEntryActivity:PayBaseActivity(){

    private var mRequestResultHandler:PayEntryManager.PayEntryRequestResultHandler ? = null
    /**
     * True from a state save until the next restore; onDestroy reads it to keep the handler
     * reference when the page is only being recreated.
     */
    private var mIsKilled:Boolean = false
    /**
     * PayDataStore key for the result handler, taken from the intent; it is empty when the extra
     * is absent.
     */
    private var requestResultHandlerKey : String = ""
    private var isNewOrdinaryPay : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without extras there is no view data or handler key, so the page closes before sending
        // anything.
        if(intent ==null || intent.extras == null){
            finishCurrentActivity()
            return
        }

        CtripStatusBarUtil.setTransparent(this)

        mViewData = getViewData(((intent.extras)))

        // If the exchange model yields no view data, the serializable "View_Data" extra is used
        // instead, after the intent's class loader is set up to read it.
        if(mViewData == null){
            intent.initIntentClassLoader(savedInstanceState,CacheBean::class.java)
            mViewData = (intent.getSerializableExtra("View_Data") as? CacheBean)
        }

        isNewOrdinaryPay = intent.getBooleanExtra("IS_NEW_ORDINARY_PAY", false)
        requestResultHandlerKey = intent.getStringExtra("PAY_REQUEST_RESULT_HANDLER") ?: ""
        // removeValue takes the handler out of the store; the result is null when the key is
        // missing or holds another type.
        mRequestResultHandler = PayDataStore.removeValue(requestResultHandlerKey) as? PayEntryManager.PayEntryRequestResultHandler

        if(mRequestResultHandler == null){
            CtripActionLogUtil.logTrace("o_pay_entryActivity_mRequestResultHandler_null","pay mRequestResultHandler is null ")
            finishCurrentActivity()
            return
        }

        // restoreData runs after the handler lookup, so a recreated page can still refill missing
        // view data from its saved store entry before the null check below.
        restoreData(savedInstanceState)

        if(mViewData == null){
            CtripActionLogUtil.logTrace("o_pay_entryActivity_mViewData_null","pay mViewData is null ")
            finishCurrentActivity()
            return
        }

        // A view data bean that is not a PaymentCacheBean reaches the manager as null.
        val entryManager  = PayEntryManager(this, mViewData as? PaymentCacheBean,mRequestResultHandler)

        if(isNewOrdinaryPay){
            entryManager.sendService()
        } else {
            entryManager.sendOldService()
        }
    }

    /**
     * 获取 View Data
     */
    private fun getViewData(bundle: Bundle?): CacheBean? {
        return bundle?.let {
            val fragmentExchangeModel = it.getParcelable<Parcelable>("CtripBaseExchangeModel") as CtripPageExchangeModel
            fragmentExchangeModel.viewData
        }
    }

    /**
     * 从savedInstanceState取出mViewData
     */
    private fun restoreData(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            mIsKilled = false
            if(mViewData == null){
                // This key was written by onSaveInstanceState; when it is empty or missing, the
                // view data stays null.
                val payActivityCacheBeanKey = it.getString("PAY_ACTIVITY_CACHE_BEAN")
                mViewData = if(TextUtils.isEmpty(payActivityCacheBeanKey)){
                    null
                }else{
                    PayDataStore.removeValue(payActivityCacheBeanKey) as? CacheBean
                }
            }
            isNewOrdinaryPay  = it.getBoolean("IS_NEW_ORDINARY_PAY")
            requestResultHandlerKey = it.getString("PAY_REQUEST_RESULT_HANDLER") ?: ""
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mIsKilled = true
        mViewData?.let {
            // Adding hashCode gives each instance its own slot in the store, and onDestroy
            // rebuilds the same key to clear it.
            val key = "PAY_ACTIVITY_CACHE_BEAN" + hashCode()
            outState.putString("PAY_ACTIVITY_CACHE_BEAN", key)
            PayDataStore.putValue(key, mViewData)
        }
        outState.putBoolean("IS_NEW_ORDINARY_PAY", isNewOrdinaryPay)
        outState.putString("PAY_REQUEST_RESULT_HANDLER", requestResultHandlerKey)
        // Puts the handler back under the intent's key so that the lookup in a recreated page's
        // onCreate finds it again.
        mRequestResultHandler?.let {
            PayDataStore.putValue(requestResultHandlerKey, it)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Keeps the handler when the destroy follows a state save.
        if (!mIsKilled) {
            mRequestResultHandler = null
        }
        // A page that ends for good takes back what its state save put into the store.
        if (isFinishing) {
            PayDataStore.removeValue(requestResultHandlerKey)
            PayDataStore.removeValue("PAY_ACTIVITY_CACHE_BEAN" + hashCode())
        }
    }
}
