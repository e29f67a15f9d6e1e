/*
 * All seventeen fields are protobuf-tagged 1 to 17 in declaration order. They cover pay way
 * identity, balance, payment and repayment currencies and amounts, stage details, coupons, verify
 * code and a sequence ID. PriceType and list fields start as new objects and strings as empty, so
 * no field starts null.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;
import java.util.ArrayList;
import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

/** The take-spend part of a submit: the pay way, the stage chosen, the amount and the pay password. */
public class FinanceExtendPayWaySubInformationModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String brandId = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int brandType;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String channelId = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String paymentWayID = "";
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType canUsedBalance = new PriceType();
    /**
     * Kept separate from the repayment currency at tag 13, so the payment and repayment currencies
     * are held independently.
     */
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String payCurrency = "";
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType payAmount = new PriceType();
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String passWord = "";
    /**
     * Stage key, count, per-stage repayment and fee sit together as tags 9 to 12. The count stays
     * zero until it is assigned.
     */
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String stageKey = "";
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.INT32)
    public int stageCount;
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType stageRepaymentAmount = new PriceType();
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType stageFee = new PriceType();
    @ProtoBufferField(tag = 13, type = ProtoBufferField.Datatype.STRING)
    public String repaymentCurrency = "";
    /**
     * Tagged as MESSAGE, so each list entry is a nested FncCouponInfoModel under tag 14. The list
     * starts empty, not null.
     */
    @ProtoBufferField(tag = 14, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<FncCouponInfoModel> couponInfoList = new ArrayList<>();
    @ProtoBufferField(tag = 15, type = ProtoBufferField.Datatype.INT32)
    public int chargeMode;
    @ProtoBufferField(tag = 16, type = ProtoBufferField.Datatype.STRING)
    public String verifyCode = "";
    @ProtoBufferField(tag = 17, type = ProtoBufferField.Datatype.STRING)
    public String seqID = "";
}
