/*
 * Tells a hybrid page whether WeChatUtil holds its mark for the Pay business type, answering
 * resultCode 1 if it does and 0 if not.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.pay.foundation.util.H5Helper;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.util.WeChatUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取微信唤起状态的。
 */
public class GetAwakeTypeJob extends AbstractJob {
    public GetAwakeTypeJob(H5Fragment iFragment) {
        super(iFragment);
    }

    public GetAwakeTypeJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject obj, H5BusinessJob.BusinessResultListener listener) {
        if (ASMUtils.getInterface("92c2606f0efb9588ad1ffcfb0e1d9dca", 1) != null) {
            ASMUtils.getInterface("92c2606f0efb9588ad1ffcfb0e1d9dca", 1)
                    .accessFunc(1, new Object[]{obj, listener}, this);
            return;
        }
        int resultCode;
        // The code is written into the page's own object, so any keys the page sent come back
        // alongside resultCode. A null object is replaced with an empty one.
        if (obj == null) {
            obj = new JSONObject();
        }
        try {
            boolean isMark = WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay);
            resultCode = isMark ? 1 : 0;
            obj.put(RESULT_CODE_KEY, resultCode);
            H5Helper.callBackToH5(obj, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
