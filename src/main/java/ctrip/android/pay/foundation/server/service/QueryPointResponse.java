package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.PointQueryInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * The card's points: whether they can pay (and only once the card is bound), what they are worth
 * (fen), the point kind and its status bits (4: the points are taken off the card amount), and
 * the rule they pay by.
 */
public class QueryPointResponse extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.BOOL)
    public boolean pointSupported;
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.BOOL)
    public boolean bindIdRequired;
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType pointAmount = new PriceType();
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String pointID = "";
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.INT32)
    public int pointStatus;
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.MESSAGE)
    public PointQueryInfoModel pointQueryInfoModel = new PointQueryInfoModel();
}
