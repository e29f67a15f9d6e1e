/*
 * Returns bank entries as a repeated tag-1 message of BaseBankInfoModel items.
 */
package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.BaseBankInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BankDataSearchResponse extends CtripBusinessBean {
    /**
     * Starts as an empty list, so a reply with no banks leaves it empty rather than null.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<BaseBankInfoModel> bankList = new ArrayList<>();
}
