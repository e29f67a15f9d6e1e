/*
 * Reply to a payment submit. Result, message, third-party info, bill number, extended order id,
 * risk code, send phone and seqID sit under tags 1 to 8. discountAmount is tag 21 and the discount
 * list is tag 22. Every other field has no tag, and fncCounponResultModel and pDiscountInfoList
 * start as new objects.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.protobuf.ProtoBufferField;
import java.util.ArrayList;
import ctrip.business.handle.PriceType;
import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.FncCouponResultInformationModel;
import ctrip.business.CtripBusinessBean;

public class PaymentSubmitSearchResponse extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";
    /**
     * Has no initializer, so it stays null unless set, and readers must check it first.
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
    public PayThirdPartyInformationModel thirdPartyInfoModel;
    public int identityVerify;
    public String nativeWechatUrl = "";
    public String weixinDaifuUrl = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String billNo = "";
    /**
     * orderIDExtend is the tagged INT64 order id, while the untagged orderID below is only an int.
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT64)
    public long orderIDExtend;
    /**
     * An int, so it cannot hold ids beyond the int range that orderIDExtend can carry.
     */
    public int orderID;
    public int streamControlBitmap;
    public String passWordPayGuideInterval = "";
    public int cardInfoID;
    @ProtoBufferField(tag = 21, type = ProtoBufferField.Datatype.INT64)
    public long discountAmount;
    public FncCouponResultInformationModel fncCounponResultModel = new FncCouponResultInformationModel();
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String riskCode = "";
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String sendPhone = "";
    /**
     * orderLeftTime and thresholdTime are untagged ints that stay zero until set.
     */
    public int orderLeftTime;
    public int thresholdTime;
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String seqID = "";
    @ProtoBufferField(tag = 22, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<PDiscountInformationModel> pDiscountInfoList = new ArrayList<>();
}
