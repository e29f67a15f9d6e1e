/*
 * Holds three ints for an item: its key, its sort position and its status. None of them has a
 * protobuf tag.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class ShowSortEntityModel extends ViewModel {
    public int itemKey;
    public int itemSort;
    public int itemStatus;
}
