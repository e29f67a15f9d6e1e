/*
 * Request bean whose constructor fixes serviceCode; requestId, orderId, payToken and
 * clientInfoModel carry tags 1–4.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.android.pay.foundation.server.model.ClientInfoModel;
import ctrip.business.CtripBusinessBean;

public class UnifiedPayListSearchRequest extends CtripBusinessBean {
    /**
     * forStatistics carries no tag and starts empty.
     */
    public String forStatistics = "";
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String requestId = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long orderId;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public ClientInfoModel clientInfoModel = new ClientInfoModel();
    /**
     * deviceInfoModel has no initializer, so it stays null until assigned, unlike clientInfoModel,
     * which starts as a new instance.
     */
    public PayDeviceInformationModel deviceInfoModel;

    public UnifiedPayListSearchRequest() {
        serviceCode = "31000101";
    }
}
