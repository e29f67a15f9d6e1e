/*
 * Holds a password, a face reg token and touch-pay info. The password is the only protobuf-tagged
 * field, and the nested touch-pay model starts non-null.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;

import ctrip.business.ViewModel;

public class PassPortModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String password = "";
    public String faceRegToken = "";
    public TouchPayInfoModel touchPayInfoModel = new TouchPayInfoModel();
}
