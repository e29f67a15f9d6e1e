/*
 * Opens the fast-pay entry with operate code 11002 for a hybrid page and returns its raw
 * resultcode. The request is resolved through Bus under payFast/initFastPayWithEntry and committed
 * on the activity. The callback closes the activity it is given and forwards the code as
 * resultCode.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.bus.Bus;
import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.pay.business.initpay.FastPayEntryModel;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.foundation.util.H5Helper;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class GoWalletAndBindCardJob extends AbstractJob {
    public GoWalletAndBindCardJob(H5Fragment iFragment) {
        super(iFragment);
    }

    public GoWalletAndBindCardJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject jsonObject, final H5BusinessJob.BusinessResultListener listener) {
        if (ASMUtils.getInterface("97e3ecc330fd010a1235c78e1e9417b4", 1) != null) {
            ASMUtils.getInterface("97e3ecc330fd010a1235c78e1e9417b4", 1)
                    .accessFunc(1, new Object[]{jsonObject, listener}, this);
            return;
        }
        FastPayEntryModel data = new FastPayEntryModel();
        data.setCacheBean(jsonObject.toString());
        data.setOperateCode(11002);
        data.setCaller(2);
        data.setCallBack(new IOnPayCallBack() {
            @Override
            public boolean onResult(Activity act, String result) {
                if (ASMUtils.getInterface("b7210ec25df4a50a0262ac14f8cbb999", 1) != null) {
                    return (Boolean) ASMUtils.getInterface("b7210ec25df4a50a0262ac14f8cbb999", 1)
                            .accessFunc(1, new Object[]{act, result}, this);
                }
                int code = -1;
                try {
                    // The pay activity is finished before parsing, so it closes even when the
                    // result cannot be read. A parse failure is only printed, and the page gets no
                    // reply.
                    act.finish();
                    JSONObject resultObject = new JSONObject(result);
                    // The code is passed through unchanged. The initial -1 is never sent, because
                    // a failed read skips the reply.
                    code = resultObject.getInt("resultcode");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(RESULT_CODE_KEY, code);
                    H5Helper.callBackToH5(jsonObject, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        Object ICtripPay = null;
        try {
            // Any Throwable from the lookup or the commit is printed and swallowed. A result that
            // is not an ICtripPay is ignored.
            ICtripPay = Bus.callData(null, "payFast/initFastPayWithEntry", data);
            if (ICtripPay != null && ICtripPay instanceof ICtripPay) {
                ((ICtripPay) ICtripPay).commit(activity);
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }
}
