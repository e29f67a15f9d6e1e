package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class BillInformationModel extends ViewModel {
    public String billNo = "";
}
