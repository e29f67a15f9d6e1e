package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class PointInfoModel extends ViewModel {
    public String atLeastAmount = "";
    public String atMostAmount = "";
    public String atMostPercent = "";
    public String pointCountAmount = "";
    public String pointCountStep = "";
    public String pointRuleId = "";
    public int pointStatus;
    public String pointValue = "";
}
