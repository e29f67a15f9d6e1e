package ctrip.android.pay.business.auth.util;

/**
 * Travellers' real-name auth.
 */
public class AuthUtil {
    /**
     * Whether the travellers' real-name auth may be done after the pay (the order is paid first and
     * the auth page, PayADFragment, follows). No setting of the app turns it on, so the auth is
     * not moved after the pay.
     */
    public static boolean isSupportTimeDifferenceAuth() {
        return false;
    }
}
