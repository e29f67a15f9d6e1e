package ctrip.android.pay.foundation.util;

import java.util.Comparator;

import ctrip.android.pay.foundation.server.model.ShowSortEntityModel;

/**
 * Orders the server's pay-type sort entries by their rank (itemSort), lowest first.
 */
public class PayComparator implements Comparator<ShowSortEntityModel> {
    @Override
    public int compare(ShowSortEntityModel first, ShowSortEntityModel second) {
        return first.itemSort < second.itemSort ? -1 : (first.itemSort == second.itemSort ? 0 : 1);
    }
}
