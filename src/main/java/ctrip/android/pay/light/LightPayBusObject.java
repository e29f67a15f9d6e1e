/*
 * Routes the light pay's Bus data jobs to the sign flows. doDataJob first checks that the context
 * is a CtripBaseActivity. It then matches the job key and the count and types of the params before
 * starting a sign. The async and URL jobs do nothing. Every path of doDataJob returns null, so a
 * caller learns the outcome only through the callback it passes.
 */
package ctrip.android.pay.light;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.BusObject;
import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback;
import ctrip.android.pay.business.common.model.PayAgreementSignedModel;
import ctrip.android.pay.light.crn.LightPayCRNPlugin;
import ctrip.android.pay.light.sign.PayAgreementSignedController;

/**
 * The light pay's Bus host "payLight": the withholding agreement sign from a page
 * ("payLight/agreementSign": PayAgreementSignedModel, IPayAgreementSignedCallback) and from a CRN
 * page ("payLight/crnAgreementSign": function, ReadableMap, Callback), both on the calling page's
 * activity.
 */
public class LightPayBusObject extends BusObject {

    public LightPayBusObject() {
        super("payLight");
    }

    @Override
    public Object doDataJob(Context context, String jobKey, Object... params) {
        // Both signs need the page's activity. Any other context, null included, gets the error
        // toast and nothing starts.
        if (!(context instanceof CtripBaseActivity)) {
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2002)");
            return null;
        }
        CtripBaseActivity activity = (CtripBaseActivity) context;
        // A job with the wrong key, param count or param types falls through both branches and is
        // ignored without a toast. A null second param passes the callback check.
        if ("payLight/agreementSign".equals(jobKey) && params != null && params.length == 2
                && params[0] instanceof PayAgreementSignedModel
                && (params[1] == null || params[1] instanceof IPayAgreementSignedCallback)) {
            new PayAgreementSignedController(activity, (PayAgreementSignedModel) params[0],
                    (IPayAgreementSignedCallback) params[1]).startAgreementSigned();
        } else if ("payLight/crnAgreementSign".equals(jobKey) && params != null && params.length == 3
                && params[0] instanceof String && params[1] instanceof ReadableMap && params[2] instanceof Callback) {
            // A new plugin is made for each call; this branch needs all three params non-null and
            // of the listed types.
            new LightPayCRNPlugin().rapidPayAgreementSign(activity, (String) params[0], (ReadableMap) params[1], (Callback) params[2]);
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String jobKey, AsyncCallResultListener listener, Object... params) {
    }

    @Override
    public Object doURLJob(Context context, String jobKey) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String jobKey, AsyncCallResultListener listener) {
    }
}
