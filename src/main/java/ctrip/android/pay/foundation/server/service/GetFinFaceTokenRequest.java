/*
 * Sends service version, platform, bustype, request id, order id, source, product number and
 * tppCode under protobuf tags 1 to 8. GetFinFaceTokenResponse sets the same service code and
 * carries the returned token.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Asks for the token of a face check (service 31003601).
 */
public class GetFinFaceTokenRequest extends CtripBusinessBean {
    /**
     * Here serviceVersion is tag 1 and platform is tag 2, the reverse of GetAccountInfoRequest, so
     * tags must not be copied from one message to another.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int bustype;
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String requestID = "";
    /**
     * Sent as INT64 into a long, so order ids beyond the int range pass through intact.
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT64)
    public long orderid;
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String source = "";
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String productNo = "";
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String tppCode = "";

    public GetFinFaceTokenRequest() {
        serviceCode = "31003601";
    }
}
