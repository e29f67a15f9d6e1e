/*
 * Response bean whose eight fields carry tags 1–8 in declaration order. Its lists and strings
 * start empty, so a bean that was never filled in reads as empty rather than null.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.protobuf.ProtoBufferField;
import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.business.CtripBusinessBean;

/** The take-spend stages of an order (status bit 1: they can be used), with the coupons they may take. */
public class StageInfoQueryServiceResponse extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int currentStatus;
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String payCurrency = "";
    /**
     * payBalance is text, not a PriceType like the amounts in the request beans, so it must be
     * parsed before any arithmetic.
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String payBalance = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<StageInformationModel> stageInfoList = new ArrayList<>();
    /**
     * Coupons come as a list of their own beside stageInfoList, not inside each stage.
     */
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<FncCouponInfoModel> couponInfoList = new ArrayList<>();
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String mobilephone = "";
}
