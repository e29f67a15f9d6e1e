package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class BaseDataActionInfoModel extends ViewModel {
}
