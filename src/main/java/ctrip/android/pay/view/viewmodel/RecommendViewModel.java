package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

public class RecommendViewModel extends ViewModel {
}
