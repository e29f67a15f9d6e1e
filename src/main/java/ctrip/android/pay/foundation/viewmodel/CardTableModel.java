package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

public class CardTableModel extends ViewModel {
    public int dataSort;
}
