package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.ViewModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Pay restrictions sent with the pay list query: type masks, white list of pay ways, discounts.
 */
public class PayRestrictEntityModel extends ViewModel {
    public int payTypeList;
    public int subTypeList;
    public int restrictBit;
    public List<String> discountIDList = new ArrayList<>();
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<WhitePaymentWayEntityModel> whitePaymentWayIDList = new ArrayList<>();
    public ArrayList<String> blackPaymentWayIDList = new ArrayList<>();
    public List<String> sENameList = new ArrayList<>();
}
