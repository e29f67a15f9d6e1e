package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.ThirdPartyInformationModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class PaymentListSearchResponse extends CtripBusinessBean {
    public String payToken = "";
    public String payOrderInfo = "";
    public int result;
    public int foreignCardCharge;
    public int payEType;
    public boolean isUnified;
    public ArrayList<ThirdPartyInformationModel> thirdPartyList = new ArrayList<>();
}
