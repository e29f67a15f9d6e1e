package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.PointQueryInfoModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.server.model.CardInformationModel;
import ctrip.android.pay.foundation.server.basicModel.BasicItemSettingModel;
import ctrip.business.CtripBusinessBean;

public class QueryCardInfoByCardNoResponse extends CtripBusinessBean {
    public int result;
    public ArrayList<CreditCardModel> creditCardList = new ArrayList<>();
    public ArrayList<CardInformationModel> cardInfoList = new ArrayList<>();
    public ArrayList<BasicItemSettingModel> resultMessageList = new ArrayList<>();
    public String ctripQuickPayAgreementTitle = "";
    public ArrayList<PDiscountInformationModel> pDiscountInfoList = new ArrayList<>();
    public String pointText = "";
    public PointQueryInfoModel pointQueryInfoModel = new PointQueryInfoModel();
}
