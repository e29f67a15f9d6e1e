package ctrip.android.pay.view.fragment;

import androidx.fragment.app.FragmentManager;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.base.component.CtripServiceFragment;

/**
 * Base of the pay pages shown over the pay-type page (gift cards, wallet, points): the pay cache
 * the page works on, the page's code, and closing the page.
 */
public class PayBaseFragment extends CtripServiceFragment {

    /** The pay cache of the page (the page takes it from its view data). */
    protected PaymentCacheBean mCacheBean;
    /** The page's code, for its logs. */
    protected String PageCode = "";

    /**
     * Closes the page: taken off the back stack when it was put there under its tag, else removed.
     */
    public void dismissSelf() {
        FragmentManager manager = getFragmentManager();
        if (manager == null || manager.isDestroyed()) {
            return;
        }
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            if (getTagName().equals(manager.getBackStackEntryAt(i).getName())) {
                manager.popBackStackImmediate(getTagName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
        manager.beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
