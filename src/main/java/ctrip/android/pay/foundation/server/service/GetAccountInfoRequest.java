package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;

public class GetAccountInfoRequest extends CtripBusinessBean {
    public int opBitMap;
    public int platform;
    public int serviceVersion;
    public int businessEType;
    public long orderID;
    public String requestID = "";
    public String payToken = "";
    public String keyGUID = "";
    public PayDeviceInformationModel deviceInfoModel;

    public GetAccountInfoRequest() {
        serviceCode = "31001501";
    }
}
