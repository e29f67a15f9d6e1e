package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class FncCouponInfoModel extends ViewModel {
    public boolean isAvailable;
}
