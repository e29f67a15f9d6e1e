/*
 * Builds the request for an order's pay-way list. Only eight fields carry ProtoBufferField tags:
 * the pay info, restrictions, order info, source info, extend info, pay order string, scenario and
 * user status, under tags 1 to 8. All other fields have no tag. Most nested models and lists start
 * as new objects, so callers can fill them without null checks. The constructor sets the service
 * code the request is sent under.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.protobuf.ProtoBufferField;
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
    /**
     * Like every field here without a ProtoBufferField annotation, serviceVersion, platform and
     * forStatistics have no tag.
     */
    public int serviceVersion;
    public int platform;
    public String forStatistics = "";
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.MESSAGE)
    public PayListReqPayInfoModel payListReqPayInfoModel = new PayListReqPayInfoModel();
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.MESSAGE)
    public PayRestrictEntityModel payRestrictModel = new PayRestrictEntityModel();
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
    public PayOrderInformationModel orderInfoModel = new PayOrderInformationModel();
    public InvoiceInfoModel invoiceInfoModel = new InvoiceInfoModel();
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public SourceInfoModel sourceInfoModel = new SourceInfoModel();
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
    public ExtendInfoModel extendInfoModel = new ExtendInfoModel();
    /**
     * The only model field without an initializer, so it stays null until assigned, while every
     * other model and list here starts as a new object.
     */
    public PayDeviceInformationModel deviceInfoModel;
    public ArrayList<TravelerInfoModel> travelerInfoList = new ArrayList<>();
    public int stageCount;
    public String qunarExtendInfo = "";
    public ArrayList<InsuranceInformationModel> insuranceInfoList = new ArrayList<>();
    public String attach = "";
    public MyAccountInformationModel myAccoutInfoModel = new MyAccountInformationModel();
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String payOrderInfo = "";
    /**
     * Tag 8 is declared before tag 7. The tag numbers, not the declaration order, identify fields
     * on the wire, so moving lines is harmless but renumbering is not.
     */
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.INT32)
    public int userStatus;
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.MESSAGE)
    public ScenarioInformationModel scenarioInfoModel = new ScenarioInformationModel();

    public PayListSearchRequest() {
        serviceCode = "31000102";
    }
}
