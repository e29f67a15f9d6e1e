package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

/**
 * What a pay service answered: its result code (0 success) and message.
 */
public class PayServerResult extends ViewModel {
    /** A request that got no answer. */
    public static final int FAILED = -1;

    public int result = FAILED;
    public String resultMessage = "";
}
