package ctrip.android.pay.thirdpay.viewmodel;

import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.view.viewmodel.ThirdRiskControlModel;
import ctrip.business.ViewModel;

/**
 * A standalone third-party payment (WeChat payType 1, Alipay payType 2): the order, what the pay
 * list and submit answered, and the third party's pay way.
 */
public class ThirdPaymentVO extends ViewModel {
    public int payType;
    public String requestID = "";
    public long orderId;
    public String orderDesc = "";
    public String currency = "";
    public long orderAmount;
    public int busType;
    public int category;
    public String payToken = "";
    public String billNo = "";
    public int resultCode;
    public int payEType;
    public int payDealType;
    public int payee;
    public int subPayType;
    public int subUseEType;
    public int foreignCardCharge;
    public boolean isUnifiedParams;
    public BasicUseTypeEnum useEType = BasicUseTypeEnum.NULL;
    public BasicOperateTypeEnum operateType = BasicOperateTypeEnum.NULL;
    public ThirdInfo thirdInfo = new ThirdInfo();
    public ThirdRiskControlModel riskControl;

    /**
     * The third party's pay way from the pay list, and the URL or signature the submit returned.
     */
    public static class ThirdInfo extends ViewModel {
        public String brandId = "";
        public int brandType;
        public String channelId = "";
        public String paymentWayId = "";
        public String thirdTypeCode = "";
        public int thirdTypeId;
        public int thirdSubTypeId;
        public int chargeMode;
        public String payUrl = "";
        public int aliPaySubChannel;
    }
}
