package ctrip.android.pay.foundation.server.model;

import java.util.ArrayList;
import ctrip.business.ViewModel;

public class BaseBankInfoModel extends ViewModel {
    public int dataSort;
    public int dataVersion;
    public int categoryBitMap;
    public int operateType;
    public String bankKey = "";
    public String bankID = "";
    public int bankCode;
    public String bankName = "";
    public String bankShortName = "";
    public String bankPinyin = "";
    public String bankPYInitial = "";
    public String bankShortPY = "";
    public ArrayList<BaseBankSubDataModel> subDataList = new ArrayList<>();
}
