package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class ScenarioInformationModel extends ViewModel {
    public int category;
}
