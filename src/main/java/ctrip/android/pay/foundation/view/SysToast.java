package ctrip.android.pay.foundation.view;

import android.widget.Toast;

/**
 * The system toast, used while the app may post notifications.
 */
public class SysToast extends ToastCapacity {

    public SysToast(Toast toast) {
        super(toast);
    }
}
