package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.protobuf.ProtoBufferField;

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;

public class GetAccountInfoRequest extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int opBitMap;
    public int platform;
    public int serviceVersion;
    public int businessEType;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long orderID;
    public String requestID = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";
    public String keyGUID = "";
    public PayDeviceInformationModel deviceInfoModel;

    public GetAccountInfoRequest() {
        serviceCode = "31001501";
    }
}
