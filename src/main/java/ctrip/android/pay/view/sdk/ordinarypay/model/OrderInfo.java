/*
 * Plain public fields filled from the JSON by name. The orderId is read as a string and
 * assignOrderInfoValue leaves the cached id unchanged when it is missing or not a number.
 */
package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.business.ViewModel;
import java.math.BigDecimal;

/**
 * Order part of the merchant's order JSON; amounts in yuan.
 */
public class OrderInfo extends ViewModel {
    public String orderId;
    public String externalNo;
    public BigDecimal orderAmount;
    public String orderCurrency;
    public String exchangeRate;
    public BigDecimal displayAmount;
    public String displayCurrency;
    public String orderTitle;
    public String displayTitle;
    public String autoApplyBill;
    public String payDeadLine;
    public String orderAvailableTime;
}
