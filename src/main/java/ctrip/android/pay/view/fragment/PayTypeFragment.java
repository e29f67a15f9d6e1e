package ctrip.android.pay.view.fragment;

import ctrip.android.pay.presenter.IPresenter;
import ctrip.base.component.CtripServiceFragment;

/**
 * The pay-type page of an ordinary pay. Only what the pay worker reads of it so far: the
 * presenter of the pay password the page asked for (null while no password is asked).
 */
public class PayTypeFragment extends CtripServiceFragment {
    private IPresenter mPasswordPresenter;

    public IPresenter getPasswordPresenter() {
        return mPasswordPresenter;
    }
}
