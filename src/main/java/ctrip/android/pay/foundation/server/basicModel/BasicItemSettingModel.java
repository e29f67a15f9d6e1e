package ctrip.android.pay.foundation.server.basicModel;

import ctrip.business.ViewModel;

public class BasicItemSettingModel extends ViewModel {
    public int itemType;
    public String itemValue = "";
}
