package ctrip.android.imkit.contract;

import ctrip.android.imkit.fragment.BaseFragment;

/** The activity that hosts the chat fragments and keeps track of the one on top. */
public interface BackHandlerInterface {
    void setCurrentFragment(BaseFragment fragment);

    void removeCurrentFragment(BaseFragment fragment, boolean removeFromManager);
}
