package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class AccountInfoModel extends ViewModel {
    public int statusBitMap;
}
