package ctrip.android.basebusiness.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Puts fragments into a screen's content area by tag.
 */
public class CtripFragmentExchangeController {

    /** Makes the fragment the screen's first content, under the tag; nothing happens if one with the tag is there. */
    public static void initFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        if (fragmentManager == null || fragment == null) return;
        if (tag != null && fragmentManager.findFragmentByTag(tag) != null) return;
        fragmentManager.beginTransaction().add(android.R.id.content, fragment, tag).commitAllowingStateLoss();
    }
}
