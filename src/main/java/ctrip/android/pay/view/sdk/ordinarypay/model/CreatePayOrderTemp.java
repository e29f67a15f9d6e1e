package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.business.ViewModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Parts of the parsed order kept as given, to rebuild the order JSON (CreatePayOrder).
 */
public class CreatePayOrderTemp extends ViewModel {
    public List<String> whitePayWays = new ArrayList<>();
    public List<String> blackPayWays = new ArrayList<>();
    public List<String> cardNumSegments = new ArrayList<>();
    public List<AccountInfo> travelerList = new ArrayList<>();
    public String lastGuranteeDay;
}
