package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

/**
 * The order shown on the page for an order with no usable pay type, and the payment notice.
 */
public class NoPayWayViewModel extends ViewModel {
    public String requestId = "";
    public int buzTypeEnum;
    public long orderId;
    public String orderDesc = "";
    public boolean isGurantee;
    public String paymentNotice = "";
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
