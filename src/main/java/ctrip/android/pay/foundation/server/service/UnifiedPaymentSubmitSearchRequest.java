package ctrip.android.pay.foundation.server.service;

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
    public int oPAdapterBitMap;
    public int userInfoSaveFlag;
    public String payToken = "";
    public String requestId = "";
    public int foreignCardCharge;
    public String seqID = "";
    public long orderId;
    public int payEType;
    public PayTicketInformationModel travelTicketInfoModel = new PayTicketInformationModel();
    public PriceType foreignCardFee = new PriceType();
    public PassPortModel passPortModel = new PassPortModel();
    public PayCreditCardInformationModel creditCardInfoModel = new PayCreditCardInformationModel();
    public String forStatistics = "";
    public PayThirdPartyInformationModel thirdPartyInfoModel;
    public ArrayList<FinanceExtendPayWaySubInformationModel> fncExPayWayInfoList = new ArrayList<>();
    public ArrayList<CashInformationModel> cashInfoList = new ArrayList<>();
    public ArrayList<GuaranteeCommitInformationModel> guaranteeInfoList = new ArrayList<>();
    public String riskVerifyCode = "";
    public ArrayList<WalletPayInformationModel> walletPayInfoList = new ArrayList<>();
    public TouchPayInfoModel touchPayInfoModel = new TouchPayInfoModel();
    public CreditDeductionCommitInfoModel creditDeductionInfoModel = new CreditDeductionCommitInfoModel();
    public ArrayList<BasicCoordinateModel> coordinateItemList = new ArrayList<>();
    public ClientInfoModel clientInfoModel = new ClientInfoModel();
    public SDiscountSubInformationModel sDiscountInfoModel = new SDiscountSubInformationModel();
    public String oPBitMap = "";
}
