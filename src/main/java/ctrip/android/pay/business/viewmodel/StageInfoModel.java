package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

public class StageInfoModel extends ViewModel {
    public boolean shouldSMSVerify;
}
