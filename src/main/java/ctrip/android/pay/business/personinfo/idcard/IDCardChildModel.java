package ctrip.android.pay.business.personinfo.idcard;

import ctrip.business.ViewModel;

public class IDCardChildModel extends ViewModel {
}
