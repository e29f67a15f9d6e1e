package ctrip.android.pay.foundation.server.model;

import java.util.ArrayList;
import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class FinanceExtendPayWaySubInformationModel extends ViewModel {
    public String brandId = "";
    public int brandType;
    public String channelId = "";
    public String paymentWayID = "";
    public PriceType canUsedBalance = new PriceType();
    public String payCurrency = "";
    public PriceType payAmount = new PriceType();
    public String passWord = "";
    public String stageKey = "";
    public int stageCount;
    public PriceType stageRepaymentAmount = new PriceType();
    public PriceType stageFee = new PriceType();
    public String repaymentCurrency = "";
    public ArrayList<FncCouponInfoModel> couponInfoList = new ArrayList<>();
    public int chargeMode;
    public String verifyCode = "";
    public String seqID = "";
}
