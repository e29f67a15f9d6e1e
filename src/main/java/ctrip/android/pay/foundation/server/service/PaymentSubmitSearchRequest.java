/*
 * Gathers everything needed to submit a payment into one CtripBusinessBean: the order, pay token,
 * request and sequence ids, the chosen pay ways (card, third party, travel ticket, wallet,
 * take-spend, cash, guarantee), discounts, risk code, insurance and coordinates. Only thirteen
 * fields carry ProtoBufferField tags, 1 to 12 and 21; the rest have none. Most nested models and
 * lists start as new objects. payRestrictModel, orderInfoModel and thirdPartyInfoModel start null
 * and must be assigned before anything reads them.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.protobuf.ProtoBufferField;
import java.util.ArrayList;
import ctrip.business.handle.PriceType;
import ctrip.android.pay.foundation.server.model.WalletPayInformationModel;
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.android.pay.foundation.server.model.PayTicketInformationModel;
import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel;
import ctrip.android.pay.foundation.server.model.PayRestrictEntityModel;
import ctrip.android.pay.foundation.server.model.PayOrderInformationModel;
import ctrip.android.pay.foundation.server.model.PayCreditCardInformationModel;
import ctrip.android.pay.foundation.server.model.PassPortModel;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.InsuranceInformationModel;
import ctrip.android.pay.foundation.server.model.GuaranteeCommitInformationModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWaySubInformationModel;
import ctrip.android.pay.foundation.server.model.CreditDeductionCommitInfoModel;
import ctrip.android.pay.foundation.server.model.CashInformationModel;
import ctrip.android.pay.foundation.server.model.BasicCoordinateModel;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum;
import ctrip.business.CtripBusinessBean;

public class PaymentSubmitSearchRequest extends CtripBusinessBean {
    public int serviceVersion;
    public int platform;
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int businessEType;
    /**
     * useEType and operateType start at their NULL enum constants rather than null, so comparisons
     * against them cannot throw.
     */
    public BasicUseTypeEnum useEType = BasicUseTypeEnum.NULL;
    public int userSourceType;
    public int subPayType;
    public int subUseEType;
    public int oPAdapterBitMap;
    public int userInfoSaveFlag;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String requestID = "";
    public String activityKey = "";
    public String lastPayForTime = "";
    public int maxActivityCount;
    public PayRestrictEntityModel payRestrictModel;
    public int foreignCardCharge;
    public String orderLatestAvailableTime = "";
    /**
     * seqID carries tag 8 even though it is declared before tags 4 to 7, because the tags alone
     * place fields on the wire.
     */
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String seqID = "";
    public BasicOperateTypeEnum operateType = BasicOperateTypeEnum.NULL;
    /**
     * A tagged message with no initializer, so it is null until the caller sets the order. The
     * same holds for thirdPartyInfoModel at tag 6.
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public PayOrderInformationModel orderInfoModel;
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int payEType;
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.MESSAGE)
    public PayTicketInformationModel travelTicketInfoModel = new PayTicketInformationModel();
    /**
     * Starts as a new PriceType with no tag, so it is never null unless reassigned.
     */
    public PriceType foreignCardFee = new PriceType();
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.MESSAGE)
    public PassPortModel passPortModel = new PassPortModel();
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.MESSAGE)
    public PayCreditCardInformationModel creditCardInfoModel = new PayCreditCardInformationModel();
    public String forStatistics = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.MESSAGE)
    public PayThirdPartyInformationModel thirdPartyInfoModel;
    /**
     * Tag-12 list of FinanceExtendPayWaySubInformationModel entries; it starts empty.
     */
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<FinanceExtendPayWaySubInformationModel> fncExPayWayInfoList = new ArrayList<>();
    public ArrayList<CashInformationModel> cashInfoList = new ArrayList<>();
    public ArrayList<GuaranteeCommitInformationModel> guaranteeInfoList = new ArrayList<>();
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String riskVerifyCode = "";
    public ArrayList<WalletPayInformationModel> walletPayInfoList = new ArrayList<>();
    public TouchPayInfoModel touchPayInfoModel = new TouchPayInfoModel();
    public CreditDeductionCommitInfoModel creditDeductionInfoModel = new CreditDeductionCommitInfoModel();
    public ArrayList<BasicCoordinateModel> coordinateItemList = new ArrayList<>();
    public ArrayList<InsuranceInformationModel> insuranceInfoList = new ArrayList<>();
    public String attach = "";
    public int streamControlBitmap;
    /**
     * The only tag above 12 here; no field in this request uses tags 13 to 20.
     */
    @ProtoBufferField(tag = 21, type = ProtoBufferField.Datatype.MESSAGE)
    public SDiscountSubInformationModel sDiscountInfoModel = new SDiscountSubInformationModel();
    public MyAccountInformationModel myAccoutInfoModel = new MyAccountInformationModel();
    /**
     * oPBitMap is held as a String, while oPAdapterBitMap above is an int, so the two are set in
     * different forms.
     */
    public String oPBitMap = "";
}
