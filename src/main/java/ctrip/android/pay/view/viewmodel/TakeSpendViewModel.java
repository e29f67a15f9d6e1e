package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.business.ViewModel;

public class TakeSpendViewModel extends ViewModel {
    public boolean canActivate;
    /** Whether take-spend can pay the order now, and the grey text of its row when it can't. */
    public PayTakeSpendUnUseInfo info = new PayTakeSpendUnUseInfo();
    /** The take-spend way's activity text under its name, and the tag beside it. */
    public String takeSpendActivityContent = "";
    public String takeSpendActivityTitle = "";
    public FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel = new FinanceExtendPayWayInformationModel();
}
