package com.ctrip.ct.corpvoip.android.call.ui.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Shows a dialog described by a CtripDialogExchangeModel under its tag. The callback object is the
 * fragment (or other object) that supplies the custom view or hears the button; an open dialog of
 * the same tag is replaced.
 */
public class CtripDialogManager {

    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager,
            CtripDialogExchangeModel model, Object callBack, Context context) {
        CtripBaseDialogFragmentV2 fragment = CtripBaseDialogFragmentV2.create(model, callBack);
        if (fragmentManager != null) {
            android.support.v4.app.Fragment old = fragmentManager.findFragmentByTag(model.tag);
            if (old instanceof CtripBaseDialogFragmentV2) {
                ((CtripBaseDialogFragmentV2) old).dismissAllowingStateLoss();
            }
            fragmentManager.beginTransaction().add(fragment, model.tag).commitAllowingStateLoss();
        }
        return fragment;
    }
}
