package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.business.ViewModel;

public class TakeSpendViewModel extends ViewModel {
    public boolean canActivate;
    public FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel = new FinanceExtendPayWayInformationModel();
}
