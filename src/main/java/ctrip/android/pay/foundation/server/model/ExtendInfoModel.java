/*
 * Carries pay sort and limit expiry strings plus an extension bitmap. Only the bitmap is
 * protobuf-tagged, as a 32-bit int, unlike ClientInfoModel's 64-bit one.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ExtendInfoModel extends ViewModel {
    public String paySort = "";
    public String limitExpireDate = "";
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int extendBitMap;
}
