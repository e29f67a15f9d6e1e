package ctrip.android.pay.business.risk;

import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;

/**
 * What goes on after the risk-control page: the pay is approved (with the verified risk step) or
 * the user left the page without approval.
 */
public interface IExcuteBlockProcess {
    void excuteBlockProcess(RiskSubtypeInfo riskSubtypeInfo);

    void backFromRiskCtrl();
}
