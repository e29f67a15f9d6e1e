/*
 * Asks for bank data by data type and data version, sent under protobuf tags 1 and 2. The
 * constructor sets the service code the request is sent under.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BankDataSearchRequest extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int dataType;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int dataVersion;

    public BankDataSearchRequest() {
        serviceCode = "31000501";
    }
}
