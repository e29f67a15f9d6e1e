/*
 * Face-check token reply: an int result, the token and an actions string under tags 1 to 3.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class GetFinFaceTokenResponse extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String token = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String actions = "";

    /**
     * Sets the same service code as GetFinFaceTokenRequest.
     */
    public GetFinFaceTokenResponse() {
        serviceCode = "31003601";
    }
}
