package com.ctrip.ct.ui.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;

/**
 * The older shell's dialog base (platform fragments), as com.ctrip.ct.common.BaseDialogFragment is
 * the newer one's: the context carries the app language, and show commits allowing state loss.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach, with the language applied. Null before the fragment is attached.
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = MyContextWrapper.wrap(context, Config.CURRENT_LANGUAGE);
    }

    // 用commitAllowingStateLoss提交，状态保存后再显示也不会抛异常
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
