package ctrip.android.pay.business.takespand;

import ctrip.business.ViewModel;

public class TakeSpendStageViewPageModel extends ViewModel {
}
