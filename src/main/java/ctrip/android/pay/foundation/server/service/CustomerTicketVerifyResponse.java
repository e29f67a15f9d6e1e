/*
 * Reply to the password check: a boolean result under tag 1, an int code under tag 2 and a message
 * under tag 3. Until set, result is false and the message is empty.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class CustomerTicketVerifyResponse extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.BOOL)
    public boolean result;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int resultCode;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";
}
