package ctrip.base.component.dialog;

import android.view.View;

/**
 * A page that fills a customer dialog shown for it: it gives the dialog's content view by the
 * dialog's tag (null when it has none for that tag).
 */
public interface CtripCustomerFragmentCallBack {
    View getCustomerView(String tag);
}
