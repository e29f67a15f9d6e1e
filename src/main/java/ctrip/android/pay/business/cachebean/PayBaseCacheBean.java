package ctrip.android.pay.business.cachebean;

import ctrip.android.basebusiness.pagedata.CacheBean;

/**
 * Base of pay's page data.
 */
public class PayBaseCacheBean extends CacheBean {
}
