/*
 * One item setting from the server: a type code and its string value, read from protobuf tags 1
 * and 2.
 */
package ctrip.android.pay.foundation.server.basicModel;

import ctrip.business.handle.protobuf.ProtoBufferField;

import ctrip.business.ViewModel;

public class BasicItemSettingModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int itemType;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String itemValue = "";
}
