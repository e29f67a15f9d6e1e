/*
 * Request bean for submitting a payment, with one field or list for each kind of payment data:
 * card, third party, finance pay ways, cash, guarantee, wallet, touch pay, credit deduction and
 * discount. Twelve of its fields carry ProtoBufferField tags and thirteen carry none. Model fields
 * start as new instances and lists as empty lists, except thirdPartyInfoModel, which starts null.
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
import ctrip.android.pay.foundation.server.model.PayCreditCardInformationModel;
import ctrip.android.pay.foundation.server.model.PassPortModel;
import ctrip.android.pay.foundation.server.model.GuaranteeCommitInformationModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWaySubInformationModel;
import ctrip.android.pay.foundation.server.model.CreditDeductionCommitInfoModel;
import ctrip.android.pay.foundation.server.model.ClientInfoModel;
import ctrip.android.pay.foundation.server.model.CashInformationModel;
import ctrip.android.pay.foundation.server.model.BasicCoordinateModel;
import ctrip.business.CtripBusinessBean;

public class UnifiedPaymentSubmitSearchRequest extends CtripBusinessBean {
    /**
     * oPAdapterBitMap is an int, while oPBitMap at the end of the class is a String; neither
     * carries a tag.
     */
    public int oPAdapterBitMap;
    public int userInfoSaveFlag;
    /**
     * Tags do not follow declaration order (2, 3, 8, 4, 5, 10, 7, 6, 12, 9, 11, 21). The number,
     * not the position, names a field, so a new tagged field needs a number not used here, such as
     * 1 or 13–20.
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String requestId = "";
    public int foreignCardCharge;
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String seqID = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT64)
    public long orderId;
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int payEType;
    public PayTicketInformationModel travelTicketInfoModel = new PayTicketInformationModel();
    /**
     * foreignCardFee is a PriceType amount, while foreignCardCharge above is an int; neither
     * carries a tag.
     */
    public PriceType foreignCardFee = new PriceType();
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.MESSAGE)
    public PassPortModel passPortModel = new PassPortModel();
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.MESSAGE)
    public PayCreditCardInformationModel creditCardInfoModel = new PayCreditCardInformationModel();
    public String forStatistics = "";
    /**
     * thirdPartyInfoModel is the only model field with no initializer, so it is null until
     * assigned and readers must check for null.
     */
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.MESSAGE)
    public PayThirdPartyInformationModel thirdPartyInfoModel;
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
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.MESSAGE)
    public ClientInfoModel clientInfoModel = new ClientInfoModel();
    @ProtoBufferField(tag = 21, type = ProtoBufferField.Datatype.MESSAGE)
    public SDiscountSubInformationModel sDiscountInfoModel = new SDiscountSubInformationModel();
    public String oPBitMap = "";

    /**
     * Only serviceCode is set here; every other field keeps its declared default.
     */
    public UnifiedPaymentSubmitSearchRequest() {
        // The code names no service for the unified (311) submit: 31000302, next to the 310 submit
        // (31000303) as the unified pay list (31000101) is next to the 310 one (31000102).
        serviceCode = "31000302";
    }
}
