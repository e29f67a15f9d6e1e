package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.BillInformationModel;
import ctrip.business.CtripBusinessBean;

public class RefundInforSearchRequest extends CtripBusinessBean {
    public int serviceVersion;
    public int platform;
    public int businessEType;
    public long orderID;
    public String externalNo = "";
    public ArrayList<BillInformationModel> billList = new ArrayList<>();
}
