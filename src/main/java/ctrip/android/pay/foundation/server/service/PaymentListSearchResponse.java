package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.ThirdPartyInformationModel;
import ctrip.android.pay.foundation.server.model.PayTypeTravelTicketModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;

public class PaymentListSearchResponse extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String payOrderInfo = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int result;
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int foreignCardCharge;
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int payEType;
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.BOOL)
    public boolean isUnified;
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<ThirdPartyInformationModel> thirdPartyList = new ArrayList<>();
    /** The user's saved cards the order can be paid with. */
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<CreditCardModel> creditCardList = new ArrayList<>();
    /** The discounts the order can be paid with, each naming the brands it is for. */
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<PDiscountInformationModel> discountInfoList = new ArrayList<>();
    /** The take-spend (finance-extend) pay ways offered, when the order may be paid by take-spend. */
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<FinanceExtendPayWayInformationModel> financeExtendPayWayList = new ArrayList<>();
    /** What the pay pages may offer the user (bit 4: the travellers' real-name auth, 8: WeChat help-pay, 16: take-spend when the balance is not enough). */
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.INT32)
    public int userInfoSaveFlag;
    /** The account's balances (gift cards) the order can be paid with. */
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<PayTypeTravelTicketModel> travelTicketList = new ArrayList<>();
}
