package ctrip.android.basebusiness.fragment;

import android.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Puts fragments into a screen's content area by tag, and removes them: page fragments over the
 * content area, dialogs by tag. Screens on the support library and on androidx both use it.
 */
public class CtripFragmentExchangeController {

    /** Makes the fragment the screen's first content, under the tag; nothing happens if one with the tag is there. */
    public static void initFragment(android.support.v4.app.FragmentManager fragmentManager, android.support.v4.app.Fragment fragment, String tag) {
        if (fragmentManager == null || fragment == null) return;
        if (tag != null && fragmentManager.findFragmentByTag(tag) != null) return;
        fragmentManager.beginTransaction().add(android.R.id.content, fragment, tag).commitAllowingStateLoss();
    }

    /** Puts the fragment over the content with a fade, under the tag, on the back stack. */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        add(fragmentManager, fragment, tag, true);
    }

    /** Puts the fragment into the container under the tag, on the back stack, with the given enter/exit/back animations. */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag,
            int enter, int exit, int popEnter, int popExit) {
        if (fragmentManager == null || fragment == null || fragmentManager.isDestroyed()) {
            return;
        }
        fragmentManager.beginTransaction().setCustomAnimations(enter, exit, popEnter, popExit)
                .add(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /** Puts the fragment over the content without animation, under the tag, on the back stack. */
    public static void addWithoutAnimFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        add(fragmentManager, fragment, tag, false);
    }

    /** Removes the fragment shown under the tag, if any. */
    public static void removeFragment(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null || tag == null) {
            return;
        }
        removeFragment(fragmentManager, fragmentManager.findFragmentByTag(tag));
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager == null || fragment == null || fragmentManager.isDestroyed()) {
            return;
        }
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    private static void add(FragmentManager fragmentManager, Fragment fragment, String tag, boolean animate) {
        if (fragmentManager == null || fragment == null || fragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        }
        transaction.add(R.id.content, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }
}
