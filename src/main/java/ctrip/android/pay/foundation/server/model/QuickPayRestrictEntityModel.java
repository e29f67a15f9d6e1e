/*
 * Holds a single sub-type bitmap as an int, so it has room for up to 32 flags.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class QuickPayRestrictEntityModel extends ViewModel {
    public int subTypeBitMap;
}
