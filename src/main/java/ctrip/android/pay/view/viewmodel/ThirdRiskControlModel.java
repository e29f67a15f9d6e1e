package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.business.risk.RiskSubmitRequestInfo;
import ctrip.business.ViewModel;

/**
 * A risk step the submit of a third-party payment asked for.
 */
public class ThirdRiskControlModel extends ViewModel {
    public RiskSubmitRequestInfo requestInfo = new RiskSubmitRequestInfo();
}
