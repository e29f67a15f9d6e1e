package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.business.ViewModel;

/**
 * One take-spend stage as the stage grid shows it: the stage the server offers.
 */
public class StageInfoWarpModel extends ViewModel {
    public StageInformationModel mStageInformationModel;

    public StageInfoWarpModel(StageInformationModel stageInformationModel) {
        mStageInformationModel = stageInformationModel;
    }
}
