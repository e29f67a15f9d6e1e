package ctrip.android.pay.business.utils;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.foundation.server.model.InsuranceInformationModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.InsuranceInfoModel;

/**
 * Turns the business's data into the models pay sends to its server.
 */
public class PayBusinessUtil {

    /** The insurance products of the order as the pay list and submit carry them; null or empty gives an empty list. */
    public static ArrayList<InsuranceInformationModel> parseInsuranceInfo(List<InsuranceInfoModel> insuranceInfos) {
        ArrayList<InsuranceInformationModel> list = new ArrayList<>();
        if (insuranceInfos == null) {
            return list;
        }
        for (InsuranceInfoModel info : insuranceInfos) {
            if (info == null) {
                continue;
            }
            InsuranceInformationModel model = new InsuranceInformationModel();
            model.provider = info.provider;
            model.currency = info.currency;
            model.amount = new PriceType(info.amount);
            list.add(model);
        }
        return list;
    }
}
