/*
 * One bank record from the server: its sort and version, category bits, an operation code, ids, a
 * numeric code, full and short names with pinyin forms, and per-channel sub-entries.
 */
package ctrip.android.pay.foundation.server.model;

import java.util.ArrayList;
import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BaseBankInfoModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int dataSort;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int dataVersion;
    /**
     * A bitmap: test a bit with (categoryBitMap & bit) == bit, the same way
     * PaymentType.containPayType tests pay types.
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int categoryBitMap;
    /**
     * Kept as a plain int carrying the server's code, not as an enum.
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int operateType;
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String bankKey = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String bankID = "";
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.INT32)
    public int bankCode;
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String bankName = "";
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String bankShortName = "";
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.STRING)
    public String bankPinyin = "";
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.STRING)
    public String bankPYInitial = "";
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.STRING)
    public String bankShortPY = "";
    /**
     * A repeated message field: each tag-13 entry becomes one list element. The list starts empty,
     * not null.
     */
    @ProtoBufferField(tag = 13, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<BaseBankSubDataModel> subDataList = new ArrayList<>();
}
