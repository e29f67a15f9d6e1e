package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;
import ctrip.business.handle.PriceType;
import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.FncCouponResultInformationModel;
import ctrip.business.CtripBusinessBean;

public class PaymentSubmitSearchResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public PayThirdPartyInformationModel thirdPartyInfoModel;
    public int identityVerify;
    public String nativeWechatUrl = "";
    public String weixinDaifuUrl = "";
    public String billNo = "";
    public long orderIDExtend;
    public int orderID;
    public int streamControlBitmap;
    public String passWordPayGuideInterval = "";
    public int cardInfoID;
    public long discountAmount;
    public FncCouponResultInformationModel fncCounponResultModel = new FncCouponResultInformationModel();
    public String riskCode = "";
    public String sendPhone = "";
    public int orderLeftTime;
    public int thresholdTime;
    public String seqID = "";
    public ArrayList<PDiscountInformationModel> pDiscountInfoList = new ArrayList<>();
}
