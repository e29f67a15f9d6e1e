package ctrip.android.pay.presenter;

import android.view.View;

/**
 * A presenter that builds the view it drives.
 */
public interface IPayPresenter {
    View getView();
}
