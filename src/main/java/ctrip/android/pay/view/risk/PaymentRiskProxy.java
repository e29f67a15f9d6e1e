package ctrip.android.pay.view.risk;

import ctrip.android.pay.business.risk.RiskSubmitRequestInfo;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.business.handle.PriceType;

/**
 * Turns the risk step the pay server asked for (the pay cache after a submit answered 16/17) into
 * what the risk page shows and sends: the order, the pay, the phone the code went to, the risk code.
 */
public final class PaymentRiskProxy {

    private PaymentRiskProxy() {
    }

    public static RiskSubmitRequestInfo buildRiskSubInfoFromRoutinePay(PaymentCacheBean cacheBean) {
        RiskSubmitRequestInfo info = new RiskSubmitRequestInfo();
        info.orderID = cacheBean.orderInfoModel.orderID;
        info.requestID = cacheBean.requestID;
        info.buzTypeEnum = cacheBean.mBuzTypeEnum;
        info.payType = cacheBean.selectPayType;
        info.showPhoneNumber = cacheBean.riskShowPhoneNumber;
        info.phoneNumber = cacheBean.riskShowPhoneNumber;
        info.amount = new PriceType(cacheBean.stillNeedToPay.priceValue);
        info.riskCode = cacheBean.riskCode;
        if (cacheBean.orderInfoModel.payOrderCommModel != null) {
            info.payToken = cacheBean.orderInfoModel.payOrderCommModel.getPayToken();
        }
        // the gift cards pay it all: the risk step is theirs
        info.isGiftCardFull = cacheBean.travelMoneyOfUsedWithoutServiceFee > 0 && cacheBean.stillNeedToPay.priceValue == 0;
        return info;
    }
}
