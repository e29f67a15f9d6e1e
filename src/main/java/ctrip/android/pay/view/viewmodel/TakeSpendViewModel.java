package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

public class TakeSpendViewModel extends ViewModel {
    public boolean canActivate;
}
