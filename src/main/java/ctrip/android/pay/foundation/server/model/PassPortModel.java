package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class PassPortModel extends ViewModel {
    public String password = "";
    public String faceRegToken = "";
    public TouchPayInfoModel touchPayInfoModel = new TouchPayInfoModel();
}
