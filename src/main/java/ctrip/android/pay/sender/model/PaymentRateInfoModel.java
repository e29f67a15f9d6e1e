/*
 * A view model of plain public fields: two lists that start empty rather than null, and an int
 * currencySelect that defaults to 0.
 */
package ctrip.android.pay.sender.model;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.PayTransInformationModel;
import ctrip.android.pay.foundation.server.basicModel.BasicItemSettingModel;
import ctrip.business.ViewModel;

public class PaymentRateInfoModel extends ViewModel {
    public ArrayList<BasicItemSettingModel> payDisplaySettingsList = new ArrayList<>();
    public ArrayList<PayTransInformationModel> payTransInformationList = new ArrayList<>();
    public int currencySelect;
}
