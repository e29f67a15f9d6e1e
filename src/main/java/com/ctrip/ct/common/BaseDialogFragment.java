/*
 * Dialog fragment that follows the app language. In onAttach it stores the host context, wrapped
 * with Config.CURRENT_LANGUAGE, in mContext for subclasses. Showing it through a FragmentManager
 * adds it with a commit that tolerates state loss.
 */
package com.ctrip.ct.common;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;

/**
 * 它是一个弹起的dialog
 * 里面就是一个fragment加载
 */

@Deprecated
public class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and null before the fragment is attached; resources loaded from it use the
     * configured app language.
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = MyContextWrapper.wrap(context,Config.CURRENT_LANGUAGE);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    // 用commitAllowingStateLoss提交，状态保存后再显示也不会抛异常
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
