package ctrip.android.pay.business.viewmodel;

import java.util.HashMap;

import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.business.ViewModel;

/**
 * The risk checks of the current payment, one per pay type, with the codes the user entered.
 */
public class RiskControlInfo extends ViewModel {
    public HashMap<BasicPayTypeEnum, RiskSubtypeInfo> riskTypeInfoMap = new HashMap<>();

    /** Forgets every risk check, for a new submit. */
    public void reset() {
        riskTypeInfoMap.clear();
    }
}
