/*
 * Request bean with eight fields tagged 1–8 in declaration order; the constructor fixes
 * serviceCode.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SendVerifyCodeRequest extends CtripBusinessBean {
    /**
     * The four int fields default to 0 if the caller sets none of them.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int reservedType;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int requestFlag;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int platform;
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int verifyCodeType;
    /**
     * serviceVersion is a String here, while RefundInforSearchRequest and
     * ShowUserInfoServiceRequest hold it as an int.
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String serviceVersion = "";
    /**
     * Latitude and longitude are kept as strings, empty by default, not as numbers.
     */
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String latitude = "";
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String longitude = "";
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String reservedValue = "";

    public SendVerifyCodeRequest() {
        serviceCode = "31000901";
    }
}
