/*
 * Response bean for a lookup by card number. Its lists and strings all start empty, so a bean that
 * was never filled in can be iterated or compared without null checks. result, cardInfoList,
 * resultMessageList, pointText and pointQueryInfoModel carry tags; creditCardList,
 * ctripQuickPayAgreementTitle and pDiscountInfoList carry none.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.protobuf.ProtoBufferField;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.PointQueryInfoModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.server.model.CardInformationModel;
import ctrip.android.pay.foundation.server.basicModel.BasicItemSettingModel;
import ctrip.business.CtripBusinessBean;

public class QueryCardInfoByCardNoResponse extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result;
    public ArrayList<CreditCardModel> creditCardList = new ArrayList<>();
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<CardInformationModel> cardInfoList = new ArrayList<>();
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<BasicItemSettingModel> resultMessageList = new ArrayList<>();
    public String ctripQuickPayAgreementTitle = "";
    public ArrayList<PDiscountInformationModel> pDiscountInfoList = new ArrayList<>();
    /**
     * Tags jump from 3 to 11 here; a new tagged field needs a number not already used in this
     * class.
     */
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.STRING)
    public String pointText = "";
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.MESSAGE)
    public PointQueryInfoModel pointQueryInfoModel = new PointQueryInfoModel();
}
