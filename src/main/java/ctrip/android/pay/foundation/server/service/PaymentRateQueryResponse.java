/*
 * Reply with a result code and two lists: display settings and transaction information. Both lists
 * start empty, so callers can iterate over them without a null check.
 */
package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.PayTransInformationModel;
import ctrip.android.pay.foundation.server.basicModel.BasicItemSettingModel;
import ctrip.business.CtripBusinessBean;

public class PaymentRateQueryResponse extends CtripBusinessBean {
    public int resultCode;
    public ArrayList<BasicItemSettingModel> payDisplaySettingsList = new ArrayList<>();
    public ArrayList<PayTransInformationModel> payTransInfosList = new ArrayList<>();
}
