package ctrip.android.pay.foundation.server.model;

import java.util.List;
import java.util.ArrayList;
import ctrip.business.ViewModel;

public class ClientInfoModel extends ViewModel {
    public int userSourceType;
    public long extendBitMap;
    public List<String> sENameList = new ArrayList<>();
}
