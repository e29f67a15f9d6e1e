/*
 * Holds the fields sent with a risk-control submission for an order, such as order and request
 * IDs, phone numbers, amount, card category, verify-code rule and pay token, and lets callers take
 * a copy of it through clone.
 */
package ctrip.android.pay.business.risk;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.business.sms.SMSRule;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.SendMsgCardInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

public class RiskSubmitRequestInfo extends ViewModel implements Cloneable {
    public long orderID = 0;
    public String requestID = "";
    public int buzTypeEnum = -1;
    public int payType = 0;
    public String showPhoneNumber = "";
    public String phoneNumber = "";
    public PriceType amount = new PriceType();
    public int exRateTransType = 0;
    public MyAccountInformationModel myAccountInfo;
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
    public boolean isGiftCardFull = false;
    public SMSRule riskControlVerifyCodeRule = new SMSRule();
    public String riskCode;
    public SendMsgCardInformationModel msgCardInformationModel = new SendMsgCardInformationModel();
    public String payToken = "";

    @Override
    public RiskSubmitRequestInfo clone() {
        // When ASMUtils.getInterface returns a dispatcher for this key and index, the call is
        // handed to its accessFunc and the body below is skipped; the same pattern heads the
        // methods that follow in these files.
        if (ASMUtils.getInterface("9a3474550b855fe31f03af712676fce2",1)!=null)
            return (RiskSubmitRequestInfo) ASMUtils.getInterface("9a3474550b855fe31f03af712676fce2",1).accessFunc(1,new Object[]{},this);
        RiskSubmitRequestInfo pRiskSubmitRequestInfo = null;
        try {
            // Any exception from super.clone is caught and logged, so callers get null instead of
            // an exception and must check for it.
            pRiskSubmitRequestInfo = (RiskSubmitRequestInfo) super.clone();
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return pRiskSubmitRequestInfo;
    }
}
