package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;

import ctrip.business.ViewModel;

public class AccountInfoModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int statusBitMap;
}
