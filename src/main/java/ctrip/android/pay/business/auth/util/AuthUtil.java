package ctrip.android.pay.business.auth.util;

import ctrip.android.pay.foundation.init.CtripPayInit;

/**
 * Travellers' real-name auth.
 */
public class AuthUtil {
    /** Seconds that must pass after the auth dialog was shown before it is offered again (a day). */
    private static final long AUTH_INTERVAL_SECONDS = 24 * 60 * 60;

    /**
     * Whether the travellers' real-name auth may be offered again after the pay (the auth page,
     * PayADFragment, follows): the time since the auth dialog was last shown
     * (CTRIP_PAY_AUTH_CURRENT_TIME, written by PayAuthPresenter.showAuthDialog) is past the interval.
     * Never shown counts as long ago.
     */
    public static boolean isSupportTimeDifferenceAuth() {
        long shown = CtripPayInit.INSTANCE.getApplication().getSharedPreferences("ctrip_payment_setting", 0)
                .getLong("CTRIP_PAY_AUTH_CURRENT_TIME", 0);
        return (System.currentTimeMillis() - shown) / 1000 > AUTH_INTERVAL_SECONDS;
    }
}
