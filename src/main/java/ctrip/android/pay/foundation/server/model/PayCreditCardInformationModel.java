/*
 * Carries the card part of a payment: the pay way ID, an add, check or update card block, status
 * bits, amount, billing address and points. The tagged fields use tags 1 to 6, 12 and 13. Operate
 * type, DCC info, brand, brand type, channel, bind ID and charge mode carry no tag.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum;
import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class PayCreditCardInformationModel extends ViewModel {
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String paymentWayID = "";
    /**
     * Starts as the enum's NULL constant and carries no tag.
     */
    public BasicOperateTypeEnum operateType = BasicOperateTypeEnum.NULL;
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.MESSAGE)
    public AddCardInformationModel addCardInfoModel = new AddCardInformationModel();
    /**
     * Tag 4 and tag 6 share the CheckCardInformationModel type. Only the tag tells the check block
     * and the update block apart in the encoding, so the two numbers must stay distinct.
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public CheckCardInformationModel checkCardInfoModel = new CheckCardInformationModel();
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.MESSAGE)
    public CheckCardInformationModel updateCardInfoModel = new CheckCardInformationModel();
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int cardStatusMap;
    public DCCInfoEntityModel dCCInfoModel = new DCCInfoEntityModel();
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType cardAmount = new PriceType();
    public String brandId = "";
    public int brandType;
    public String channelId = "";
    public String bindId = "";
    @ProtoBufferField(tag = 13, type = ProtoBufferField.Datatype.MESSAGE)
    public BillAddressInformationModel newBillAddressModel = new BillAddressInformationModel();
    public int chargeMode;
    /**
     * A nested PointInfoModel message under tag 12, constructed up front so it is never null at
     * start.
     */
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.MESSAGE)
    public PointInfoModel pointInfoModel = new PointInfoModel();
}
