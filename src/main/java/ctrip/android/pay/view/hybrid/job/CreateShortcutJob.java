/*
 * Creates a home-screen shortcut with the title string resource and drawable named below when a
 * hybrid page asks for one. The page's JSON is ignored and no reply is sent through the listener.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.qrcode.util.CTPayShortcutManager;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

public class CreateShortcutJob extends AbstractJob {
    public CreateShortcutJob(H5Fragment iFragment) {
        super(iFragment);
    }

    public CreateShortcutJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject jsonObject, final H5BusinessJob.BusinessResultListener listener) {
        if (ASMUtils.getInterface("f8cfb572270ac6a012904462a868701b", 1) != null) {
            ASMUtils.getInterface("f8cfb572270ac6a012904462a868701b", 1)
                    .accessFunc(1, new Object[]{jsonObject, listener}, this);
            return;
        }
        // activity is null when the fragment had no host at construction, and then nothing is
        // created.
        if(activity!=null){
            CTPayShortcutManager.INSTANCE.createShortcut(PayResourcesUtilKt.getString(R.string.pay_shortcut_title), R.drawable.pay_shortcut_unionpay);
        }
    }
}
