package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.android.pay.foundation.server.model.ClientInfoModel;
import ctrip.business.CtripBusinessBean;

public class UnifiedPayListSearchRequest extends CtripBusinessBean {
    public String forStatistics = "";
    public String requestId = "";
    public long orderId;
    public String payToken = "";
    public ClientInfoModel clientInfoModel = new ClientInfoModel();
    public PayDeviceInformationModel deviceInfoModel;
}
