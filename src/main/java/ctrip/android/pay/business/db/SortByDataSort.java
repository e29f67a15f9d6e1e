package ctrip.android.pay.business.db;

import java.util.Comparator;

import ctrip.android.pay.foundation.viewmodel.CardTableModel;

/**
 * Orders bank cards by their DataSort value, smallest first.
 */
public class SortByDataSort implements Comparator<CardTableModel> {
    @Override
    public int compare(CardTableModel first, CardTableModel second) {
        return Integer.compare(first.DataSort, second.DataSort);
    }
}
