package ctrip.android.pay.foundation.activity

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.pagedata.CacheBean

/**
 * Base of the pay activities: a Ctrip activity that carries the pay page's data (a PaymentCacheBean).
 */
open class PayBaseActivity : CtripBaseActivity() {
    protected var mViewData: CacheBean? = null
}
