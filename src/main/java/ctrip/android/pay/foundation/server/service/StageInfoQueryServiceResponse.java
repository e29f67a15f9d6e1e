package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.business.CtripBusinessBean;

public class StageInfoQueryServiceResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public int currentStatus;
    public String payCurrency = "";
    public String payBalance = "";
    public ArrayList<StageInformationModel> stageInfoList = new ArrayList<>();
    public ArrayList<FncCouponInfoModel> couponInfoList = new ArrayList<>();
    public String mobilephone = "";
}
