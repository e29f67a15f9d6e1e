/*
 * Carries the pay info sent with a pay list request: a request ID, pay type, payee and pay bitmap,
 * tagged 1 to 4 in declaration order.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PayListReqPayInfoModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String requestID = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int payType;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int payee;
    /**
     * A 32-bit int sent as INT32, so the bitmap holds at most 32 flags.
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int payBitMap;
}
