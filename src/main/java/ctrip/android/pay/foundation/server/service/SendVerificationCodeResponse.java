/*
 * Response bean: result, resultMessage and referenceID carry tags 1–3, and both strings start
 * empty.
 */
package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SendVerificationCodeResponse extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String referenceID = "";
    /**
     * pDiscountInfoList carries no tag and starts as an empty list, not null.
     */
    public ArrayList<PDiscountInformationModel> pDiscountInfoList = new ArrayList<>();
}
