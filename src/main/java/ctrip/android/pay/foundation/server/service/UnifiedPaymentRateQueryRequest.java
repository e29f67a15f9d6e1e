/*
 * Request bean with no tags and no constructor, so it sets no service code itself; its strings
 * start empty.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.PriceType;
import ctrip.business.CtripBusinessBean;

public class UnifiedPaymentRateQueryRequest extends CtripBusinessBean {
    public String payToken = "";
    /**
     * cardAmout starts as a new PriceType.
     */
    public PriceType cardAmout = new PriceType();
    public String cardNumber = "";
    public String expireDate = "";
    public int cardInfoId;
    public String sCardInfoId = "";
    public String currency = "";
    public long orderID;
    public int foreignCardCharge;
    public String requestId = "";
    public String brandId = "";
    public int brandType;
    public String channelId = "";
    public String cardHolder = "";
    /**
     * iDCardType is a boxed Integer and stays null until set, unlike the int fields around it.
     */
    public Integer iDCardType;
    public String iDCardNumber = "";
    public String mobilephone = "";
    public String cVV2 = "";
}
