/*
 * Payment-notice reply. It holds a result, the notice URL, check text, titles, logo URL, subtitle,
 * dialog title and slogan, an agreement id, a public key, a recommendation switch string and two
 * package flags. None of these fields is tagged.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class PaymentNoticeResponse extends CtripBusinessBean {
    public int result;
    public String paymentNoticeUrl = "";
    public String paymentNoticeCheck = "";
    public String paymentNoticeTitle = "";
    public String paymentNoticeTitleLogoURL = "";
    public String paymentNoticeSubTitle = "";
    /**
     * Both package flags default to false until set.
     */
    public boolean isOverseaPackage;
    public boolean isOpenPaymentPackage;
    public String paymentAgreementId = "";
    public String publicKey = "";
    public String paymentDialogTitle = "";
    public String paymentDialogTitleSlogan = "";
    public String personalizedRecommendationSwitch = "";
}
