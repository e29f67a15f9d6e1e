package ctrip.android.pay.business.db;

import java.util.Comparator;

import ctrip.android.pay.foundation.server.model.BaseBankInfoModel;

/**
 * Orders bank data by its data version, oldest first, so increments are applied in order.
 */
public class SortByDataVersion implements Comparator<BaseBankInfoModel> {
    @Override
    public int compare(BaseBankInfoModel first, BaseBankInfoModel second) {
        return Integer.compare(first.dataVersion, second.dataVersion);
    }
}
