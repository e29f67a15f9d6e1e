/*
 * One sub-entry of a bank record (tag 13 of BaseBankInfoModel): its id, a credit-card bank id and
 * a channel code.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BaseBankSubDataModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String subDataID = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int creditCardBankID;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String channelCode = "";
}
