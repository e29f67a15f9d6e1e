/*
 * Base class for the kit's fragments. It offers a typed view lookup, navigation helpers that push
 * fragments through FragmentExChangeManager, page logging on resume, and an unread-count
 * broadcast. When the host activity implements BackHandlerInterface, onStart registers this
 * fragment as the current one and dismissSelf asks the activity to remove it. Otherwise removal
 * goes straight to the fragment manager. Subclasses customise behaviour by overriding
 * generatePageCode and onBackPressed.
 */
package ctrip.android.imkit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import ctrip.android.imkit.contract.BackHandlerInterface;
import ctrip.android.imkit.manager.FragmentExChangeManager;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

public class BaseFragment extends Fragment {

    /**
     * A null parent gives null. The cast is unchecked, so a wrong T fails with ClassCastException
     * at the caller's assignment.
     */
    public <T extends View> T $(View parent, @IdRes int id) {
        if(parent == null) {
            return null;
        } else {
            T view = (T) parent.findViewById(id);
            return view;
        }
    }

    /**
     * The fragment must be attached, since getActivity() is dereferenced without a check.
     */
    protected void addFragment(BaseFragment target) {
        FragmentExChangeManager.addFragment(getActivity().getSupportFragmentManager(), target, this, true);
    }

    protected void addFragment(BaseFragment target, BaseFragment currentFragment) {
        FragmentExChangeManager.addFragment(getActivity().getSupportFragmentManager(), target, currentFragment, true);
    }

    public void dismissSelf() {
        if (getActivity() instanceof BackHandlerInterface) {
            ((BackHandlerInterface) getActivity()).removeCurrentFragment(this, true);
        } else {
            FragmentExChangeManager.removeFragment(getFragmentManager(), this);
        }
    }

    protected String generatePageCode() {
        return null;
    }

    public String generateTag() {
        return getClass().getName();
    }

    protected void gotoPersonDetailPage(String clientID, String userType, String serverID) {
        if(Utils.checkClickValidate()) {
            // The page opens only when Utils.checkClickValidate() passes, and null is passed as
            // the current fragment.
            addFragment(PersonDetailFragment.newInstance(clientID, userType, serverID),null);
        }
    }

    /**
     * Returning false means the press was not consumed; subclasses return true to stop further
     * back handling.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base page code is null, so only subclasses that override generatePageCode log a
        // named page.
        CtripActionLogUtil.logPage(generatePageCode());
    }

    @Override public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackHandlerInterface) {
            ((BackHandlerInterface) getActivity()).setCurrentFragment(this);
        }
    }

    /**
     * Nothing is sent while detached; otherwise the count travels in the "unReadCount" extra.
     */
    protected void sendUpdateBroadCast(int count){
        if(getActivity() != null) {
            Intent intent = new Intent("com.ctrip.messagebox.update");
            intent.putExtra("unReadCount", count);
            getActivity().sendBroadcast(intent);
        }
    }
}
