/*
 * Adds, removes and replaces BaseFragment instances in a support FragmentManager, tagging each
 * with its generateTag() value. Commits use commitAllowingStateLoss, so they do not throw after
 * state has been saved. Adding and replacing catch IllegalStateException and only log it.
 */
package ctrip.android.imkit.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ctrip.android.imkit.R;
import ctrip.android.imkit.fragment.BaseFragment;
import ctrip.android.imkit.utils.LogUtil;

public class FragmentExChangeManager {

    /**
     * With an under fragment, it hides it, records a back-stack entry named by the new tag and
     * adds the new fragment into under's container, so Back restores under. Without one, it adds
     * to the activity content view with no back-stack entry.
     */
    public static void addFragment(FragmentManager manager, BaseFragment fragment,
            BaseFragment under, boolean animation) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            if (animation) {
                transaction.setCustomAnimations(R.anim.imkit_anim_fragment_in,
                        R.anim.imkit_anim_fragment_out, R.anim.imkit_anim_fragment_close_in,
                        R.anim.imkit_anim_fragment_close_out);
            }
            if (under != null) {
                transaction.hide(under);
                transaction.addToBackStack(fragment.generateTag());
                transaction.add(under.getId(), fragment, fragment.generateTag());
            } else {
                transaction.add(android.R.id.content, fragment, fragment.generateTag());
            }
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.e("error when add fragment", e);
        }
    }

    public static void addFragment(FragmentManager manager, BaseFragment fragment,
            boolean animation) {
        addFragment(manager, fragment, null, animation);
    }

    /**
     * Pops the back stack up to and including the fragment's tag, ignoring failures. It then
     * removes the fragment directly and, if a fragment with the same tag remains, removes that
     * too. A null manager returns at once.
     */
    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        if (manager == null) {
            return;
        }
        String tag = fragment.getTag();
        if (manager != null) {
            try {
                if (manager.findFragmentByTag(tag) != null) {
                    manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } catch (Exception e) {
                // 出栈失败时忽略，继续移除
            }
        }

        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            // Applies the removal now, so the tag lookup below sees the updated state.
            manager.executePendingTransactions();
            Fragment f = manager.findFragmentByTag(tag);
            if (f != null) {
                transaction = manager.beginTransaction();
                transaction.remove(f);
                transaction.commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
        } catch (Exception e) {
            LogUtil.e("error when remove fragment", e);
        }
    }

    /**
     * Replaces within under's container without a back-stack entry, so Back does not restore
     * under. Without under, it behaves like addFragment with no animation.
     */
    public static void replaceFragment(FragmentManager manager, BaseFragment fragment,
            BaseFragment under) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            if (under != null) {
                transaction.replace(under.getId(), fragment, fragment.generateTag());
            } else {
                transaction.add(android.R.id.content, fragment, fragment.generateTag());
            }
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.e("error when replace fragment", e);
        }
    }

}
