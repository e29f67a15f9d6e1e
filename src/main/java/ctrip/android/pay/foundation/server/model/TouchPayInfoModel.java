package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class TouchPayInfoModel extends ViewModel {
    public String token = "";

    @Override
    public TouchPayInfoModel clone() {
        return (TouchPayInfoModel) super.clone();
    }
}
