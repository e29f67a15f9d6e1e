package ctrip.android.pay.view.viewholder;

import android.view.View;

/**
 * A part of the pay-type page that builds its own view: initView creates it, getView returns the
 * view built (null before initView), refreshView redraws it from the current data.
 */
public interface IPayBaseViewHolder {
    View initView();

    View getView();

    void refreshView();
}
