/*
 * Base for payment fragments that keeps a PaymentCacheBean alive across state save and restore by
 * parking it in PayDataStore under a per-instance key. onSaveInstanceState stores the bean under
 * "PAY_BASE_FRAGMENT_CACHE_BEAN" plus hashCode and writes that key into the bundle. onCreate
 * restores the bean, first from mViewData and otherwise from the store, before it calls initData.
 * onResume and a final onDestroy remove the stored entry.
 */
package ctrip.android.pay.view.fragment

import android.content.Context
import android.os.Bundle

import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.iview.IUiTemplate
import ctrip.android.pay.view.listener.IFragmentCallback
import ctrip.base.component.CtripServiceFragment

abstract class PaymentBaseFragment : CtripServiceFragment(), IUiTemplate {

    protected var mPaymentCacheBean: PaymentCacheBean? = null
    /**
     * lateinit, so reading it before onAttach throws.
     */
    protected lateinit var mContext: Context
    protected var mFragmentCallback: IFragmentCallback? = null
    protected var mVersion: String? = "A"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retained instances keep their fields across configuration changes, so the bean often
        // survives without any restore.
        retainInstance = true
        initCacheBean(savedInstanceState)
        // The bean is restored first so that initData in subclasses can use it.
        initData(savedInstanceState)
    }

    /**
     * 从savedInstanceState恢复缓存数据，上层fragment调用时应调用父类的super
     */
    private fun initCacheBean(savedInstanceState: Bundle?) {
        if (mPaymentCacheBean == null) {
            // If mViewData is not a PaymentCacheBean, the bean stays null here.
            mPaymentCacheBean = mViewData as? PaymentCacheBean
        }

        savedInstanceState?.run {
            var cacheTag = getString("PAY_BASE_FRAGMENT_CACHE_BEAN")
            // removeValue both returns the entry and deletes it from the store, so a saved bean is
            // taken back only once.
            if (!cacheTag.isNullOrEmpty() && mPaymentCacheBean == null) {
                mPaymentCacheBean = PayDataStore.removeValue(cacheTag) as? PaymentCacheBean
            }
            // Extra data from the bundle never replaces data that is already set.
            if (mExtraData == null) {
                mExtraData = getBundle("PAY_BASE_FRAGMENT_EXTRA_DATA")
            }
        }
    }

    fun setFragmentCallback(fragmentCallback: IFragmentCallback) {
        this.mFragmentCallback = fragmentCallback
    }

    override fun onResume() {
        super.onResume()
        // The fragment is alive again, so the copy stored at save time is no longer needed.
        PayDataStore.removeValue("PAY_BASE_FRAGMENT_CACHE_BEAN" + this.hashCode())
    }

    override fun onDestroy() {
        // Only a final destroy clears the entry; other destroys leave it for a later instance.
        if (activity?.isFinishing == true || isRemoving) {
            PayDataStore.removeValue("PAY_BASE_FRAGMENT_CACHE_BEAN" + this.hashCode())
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mPaymentCacheBean?.run {
            // For example, hashCode 12345 gives the key "PAY_BASE_FRAGMENT_CACHE_BEAN12345", which
            // is stored under the plain constant.
            val tag = "PAY_BASE_FRAGMENT_CACHE_BEAN" + this@PaymentBaseFragment.hashCode()
            outState.putString("PAY_BASE_FRAGMENT_CACHE_BEAN", tag)
            PayDataStore.putValue(tag, this)
        }
        mExtraData?.run {
            outState.putBundle("PAY_BASE_FRAGMENT_EXTRA_DATA", mExtraData)
        }
    }
}
