/*
 * Plain public fields filled from the order JSON by name. Fields missing from the JSON keep their
 * defaults: the three lists start empty, not null, the ints start at 0, the boolean starts false,
 * and the other fields start null.
 */
package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.business.ViewModel;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Optional extras of the order JSON.
 */
public class PayExtend extends ViewModel {
    public List<ProductInfo> productList = new ArrayList<>();
    public List<AccountInfo> travelerList = new ArrayList<>();
    public AccountInfo myAccountinfo;
    public InvoiceInfo invoiceInfo;
    public String activityKey;
    public int activityMaxCount;
    public String loanPayStageCount;
    public String loanPayBusType;
    public int cashReceiverRanch;
    public int cashReceiveSite;
    public boolean disableDiscount;
    /**
     * An empty list means no discount ids were given; it is null only if the JSON sets it to null.
     */
    public List<String> supportedDiscountIds = new ArrayList<>();
    public String goodstag;
    public String couponId;
    public String lastGuranteeDay;
    public String isIntegralGurantee;
    public BigDecimal integralGuranteeAmount;
    public String paySort;
    public String attach;
    public String payRemind;
}
