package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

/** One take-spend stage the stage query offers: its key, count, each repayment, fee and the text of its repayment. */
public class StageInformationModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String stageKey = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int stageCount;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType stageRepaymentAmount = new PriceType();
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType stageFee = new PriceType();
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String repaymentCurrency = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String repayDesc = "";
}
