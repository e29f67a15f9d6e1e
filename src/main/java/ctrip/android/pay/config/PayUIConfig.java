package ctrip.android.pay.config;

import android.os.Bundle;

/**
 * The host app's UI options for pay (for example isHideResetPassword); null when the host gives none.
 */
public class PayUIConfig {
    private static Bundle config;

    public static Bundle getConfig() {
        return config;
    }
}
