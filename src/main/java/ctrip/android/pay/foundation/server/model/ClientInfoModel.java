/*
 * Describes the client behind a request. A user source type and an extension bitmap are tagged,
 * and a list of names is untagged and starts empty.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;
import java.util.List;
import java.util.ArrayList;
import ctrip.business.ViewModel;

public class ClientInfoModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int userSourceType;
    /**
     * Declared INT64 and held in a long, so the bitmap can use bits beyond the 32 an int allows.
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long extendBitMap;
    public List<String> sENameList = new ArrayList<>();
}
