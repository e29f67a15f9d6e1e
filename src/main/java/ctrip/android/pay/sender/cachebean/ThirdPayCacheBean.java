package ctrip.android.pay.sender.cachebean;

import ctrip.android.pay.sender.enumclass.CtripPayThirdType;

/**
 * A pay a page hands straight to a third-party app: the app, the Alipay kind (1 app, 4 counter,
 * 0 wap) and the pay meta (the order string or URL the app is opened with).
 */
public class ThirdPayCacheBean {
    public CtripPayThirdType thridPartyType;
    public int alipayType;
    public String url = "";
}
