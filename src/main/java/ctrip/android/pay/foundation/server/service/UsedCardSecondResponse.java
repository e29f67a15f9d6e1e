/*
 * Response bean carrying a result code, a message and a list of CreditCardModel; the list starts
 * empty.
 */
package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class UsedCardSecondResponse extends CtripBusinessBean {
    /**
     * Fields are declared in tag order 2, 3, 1, so resultCode is tag 1 even though it comes last.
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<CreditCardModel> creditCardList = new ArrayList<>();
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int resultCode;
}
