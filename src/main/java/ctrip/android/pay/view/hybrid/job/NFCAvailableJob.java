/*
 * Reports to a hybrid page whether the device supports NFC and whether it is turned on. Both
 * values come from an NFCHelper built on the activity and are sent as isSupportNFC and
 * isOpeningNFC.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.pay.foundation.util.H5Helper;
import ctrip.android.pay.view.nfc.util.NFCHelper;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询是否有NFC能力
 */
public class NFCAvailableJob extends AbstractJob {
    public NFCAvailableJob(H5Fragment iFragment) {
        super(iFragment);
    }

    public NFCAvailableJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener) {
        if (ASMUtils.getInterface("caf65aa57fc7317bb1bedc67b2a53939", 1) != null) {
            ASMUtils.getInterface("caf65aa57fc7317bb1bedc67b2a53939", 1)
                    .accessFunc(1, new Object[]{jsonObject, listener}, this);
            return;
        }
        // A new object is used, so none of the page's keys come back.
        JSONObject obj = new JSONObject();
        NFCHelper helper = new NFCHelper(activity);
        // If a put fails, the partly filled object is still sent, since the callback sits outside
        // the try.
        try {
            obj.put("isSupportNFC", helper.isSupported());
            obj.put("isOpeningNFC", helper.isEnable());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        H5Helper.callBackToH5(obj, listener);
    }
}
