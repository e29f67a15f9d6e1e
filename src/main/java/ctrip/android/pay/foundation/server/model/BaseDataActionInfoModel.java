/*
 * Holds the action info of one base-data sync item: its purpose, category bits, sort, version and
 * operation type. None of its fields carry protobuf tags.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum;
import ctrip.business.ViewModel;

public class BaseDataActionInfoModel extends ViewModel {
    public int dataFor;
    public int categoryBitMap;
    public String dataSort = "";
    public int dataVersion;
    public BasicOperateTypeEnum operateType = BasicOperateTypeEnum.NULL;
}
