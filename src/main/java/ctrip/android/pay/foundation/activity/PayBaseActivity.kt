package ctrip.android.pay.foundation.activity

import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.pagedata.CacheBean

/**
 * Base of the pay activities (androidx, as the pay pages and their fragment helpers are): carries
 * the pay page's data (a PaymentCacheBean) and closes itself as the pay flow asks.
 */
open class PayBaseActivity : FragmentActivity() {
    protected var mViewData: CacheBean? = null

    open fun finishCurrentActivity() {
        finish()
    }
}
