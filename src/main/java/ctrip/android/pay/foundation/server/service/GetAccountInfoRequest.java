/*
 * Asks for an order's account information. It sends an op bitmap, platform, service version,
 * business type, order id, request id, pay token, key GUID and device info under protobuf tags 1
 * to 9, in declaration order. The constructor sets the service code the request is sent under.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;

public class GetAccountInfoRequest extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int opBitMap;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion;
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int businessEType;
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT64)
    public long orderID;
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String requestID = "";
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String keyGUID = "";
    /**
     * Has no initializer, so it stays null unless the caller assigns a PayDeviceInformationModel
     * before sending. The other fields start at zero or as empty strings.
     */
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.MESSAGE)
    public PayDeviceInformationModel deviceInfoModel;

    public GetAccountInfoRequest() {
        serviceCode = "31001501";
    }
}
