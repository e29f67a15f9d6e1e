package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.protobuf.ProtoBufferField;

import ctrip.android.pay.foundation.server.model.AccountInfoModel;
import ctrip.business.CtripBusinessBean;

public class GetAccountInfoResponse extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.MESSAGE)
    public AccountInfoModel accountInfoModel;
    public String payToken = "";
    public String resultMessage = "";
}
