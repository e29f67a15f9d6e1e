/*
 * Holds one int, userSourceType, under protobuf tag 1. PayListSearchRequest sends it as its tag-4
 * message, sourceInfoModel.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SourceInfoModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int userSourceType;
}
