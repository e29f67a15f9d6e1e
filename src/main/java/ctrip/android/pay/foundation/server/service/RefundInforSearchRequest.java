/*
 * Request bean whose six fields carry tags 1–6 in declaration order; the constructor fixes
 * serviceCode.
 */
package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.BillInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Asks for the refund of an order's bills (service 31000401).
 */
public class RefundInforSearchRequest extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int businessEType;
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT64)
    public long orderID;
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String externalNo = "";
    /**
     * billList is the one field labelled REPEATED, so each BillInformationModel in it is its own
     * entry; the list starts empty.
     */
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<BillInformationModel> billList = new ArrayList<>();

    /**
     * RefundInforSearchResponse sets this same code, so request and response name one service.
     */
    public RefundInforSearchRequest() {
        serviceCode = "31000401";
    }
}
