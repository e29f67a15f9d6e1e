package ctrip.android.pay.foundation.view;

import ctrip.base.ui.ToastCompat;

/**
 * The app's own toast (ToastCompat), used when notifications are turned off for the app.
 */
public class CustomToast extends ToastCapacity {

    public CustomToast(ToastCompat toast) {
        super(toast);
    }
}
