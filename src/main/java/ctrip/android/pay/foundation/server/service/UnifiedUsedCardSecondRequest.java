package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.UsedCardSecondCardInfoModel;
import ctrip.business.CtripBusinessBean;

public class UnifiedUsedCardSecondRequest extends CtripBusinessBean {
    public String requestId = "";
    public long orderId;
    public String payToken = "";
    public UsedCardSecondCardInfoModel cardInfoModel = new UsedCardSecondCardInfoModel();
}
