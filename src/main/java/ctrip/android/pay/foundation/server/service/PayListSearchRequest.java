package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.TravelerInfoModel;
import ctrip.android.pay.foundation.server.model.SourceInfoModel;
import ctrip.android.pay.foundation.server.model.ScenarioInformationModel;
import ctrip.android.pay.foundation.server.model.PayRestrictEntityModel;
import ctrip.android.pay.foundation.server.model.PayOrderInformationModel;
import ctrip.android.pay.foundation.server.model.PayListReqPayInfoModel;
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.InvoiceInfoModel;
import ctrip.android.pay.foundation.server.model.InsuranceInformationModel;
import ctrip.android.pay.foundation.server.model.ExtendInfoModel;
import ctrip.business.CtripBusinessBean;

public class PayListSearchRequest extends CtripBusinessBean {
    public int serviceVersion;
    public int platform;
    public String forStatistics = "";
    public PayListReqPayInfoModel payListReqPayInfoModel = new PayListReqPayInfoModel();
    public PayRestrictEntityModel payRestrictModel;
    public PayOrderInformationModel orderInfoModel;
    public InvoiceInfoModel invoiceInfoModel = new InvoiceInfoModel();
    public SourceInfoModel sourceInfoModel = new SourceInfoModel();
    public ExtendInfoModel extendInfoModel = new ExtendInfoModel();
    public PayDeviceInformationModel deviceInfoModel;
    public ArrayList<TravelerInfoModel> travelerInfoList = new ArrayList<>();
    public int stageCount;
    public String qunarExtendInfo = "";
    public ArrayList<InsuranceInformationModel> insuranceInfoList = new ArrayList<>();
    public String attach = "";
    public MyAccountInformationModel myAccoutInfoModel = new MyAccountInformationModel();
    public String payOrderInfo = "";
    public int userStatus;
    public ScenarioInformationModel scenarioInfoModel = new ScenarioInformationModel();
}
