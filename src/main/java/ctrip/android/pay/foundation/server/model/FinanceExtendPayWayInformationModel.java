package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class FinanceExtendPayWayInformationModel extends ViewModel {
    public String supportedDiscountKeys = "";

    public String overDraftText = "";
}
