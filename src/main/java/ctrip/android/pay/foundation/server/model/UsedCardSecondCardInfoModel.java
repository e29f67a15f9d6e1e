/*
 * Carries four card values under protobuf tags 1 to 4: an ID card type string and three ints,
 * flag, cardInfoId and cardStatusMap. They stay zero or empty until set.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class UsedCardSecondCardInfoModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String iDCardType = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int flag;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int cardInfoId;
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int cardStatusMap;
}
