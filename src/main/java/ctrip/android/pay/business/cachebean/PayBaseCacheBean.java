package ctrip.android.pay.business.cachebean;

import ctrip.android.basebusiness.pagedata.CacheBean;

/**
 * Base of pay's page data: the pay notice and agreement texts the services send.
 */
public class PayBaseCacheBean extends CacheBean {
    public String paymentNoticeUrl = "";
    public String paymentNoticeCheck = "";
    public String paymentNoticeTitle = "";
    public String paymentNoticeTitleLogoURL = "";
    public String paymentNoticeSubTitle = "";
    public boolean isOverseaPackage;
    public boolean isOpenPaymentPackage;
    public String paymentAgreementId = "";
    public String publicKey = "";
    public String paymentDialogTitle = "";
    public String paymentDialogTitleSlogan = "";
    public String personalizedRecommendationSwitch = "";
}
