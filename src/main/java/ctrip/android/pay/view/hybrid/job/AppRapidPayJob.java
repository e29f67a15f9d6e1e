/*
 * Starts a fast-pay flow from a hybrid page and passes its outcome back. doJob gives the page's
 * JSON and an IOnPayCallBack to CtripPayProxy.initFastPay, then commits on the fragment's
 * activity. The callback copies five fields of the pay result into a reply for the page. If the
 * result code is 0 and a fragment is present, it then logs a trace and loads the page's sback URL
 * with query pairs from buildParamForSback.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.util.H5Helper;
import ctrip.android.pay.foundation.util.PayFileLogUtilKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.view.component.H5PayUtil;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pay.bus.CtripPayProxy;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRapidPayJob extends AbstractJob {
    public AppRapidPayJob(H5Fragment iFragment) {
        super(iFragment);
    }

    public AppRapidPayJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(final JSONObject jsonObject,
                      final H5BusinessJob.BusinessResultListener listener) {
        // When ASMUtils returns a dispatcher for this key and index, the call goes to it with the
        // same arguments and the body below is skipped; the same check recurs below.
        if (ASMUtils.getInterface("38575b3f245e38d94c780e60bd1c0ad0", 1) != null) {
            ASMUtils.getInterface("38575b3f245e38d94c780e60bd1c0ad0", 1)
                    .accessFunc(1, new Object[]{jsonObject, listener}, this);
            return;
        }

        IOnPayCallBack callBack = new IOnPayCallBack() {
            @Override
            public boolean onResult(Activity activityContext, String payResultString) {
                if (ASMUtils.getInterface("a257d4cb995cae0ec90de716e73a6961", 1) != null) {
                    return (Boolean) ASMUtils.getInterface("a257d4cb995cae0ec90de716e73a6961", 1)
                            .accessFunc(1, new Object[]{activityContext, payResultString}, this);
                }
                int resultCode = 0;
                long orderID = 0;
                boolean isNotNeedDelivery;
                boolean isUseTravelMoney;
                String billNO;
                try {
                    JSONObject obj = new JSONObject(payResultString);
                    // All five keys must be present with these types. Otherwise JSONException
                    // makes the callback return false, with no reply and no navigation.
                    resultCode = obj.getInt("resultcode");
                    isNotNeedDelivery = obj.getBoolean("isNotNeedDelivery");
                    isUseTravelMoney = obj.getBoolean("isUseTravelMoney");
                    orderID = obj.getLong("orderid");
                    billNO = obj.getString("billNo");
                    JSONObject respJson = new JSONObject();
                    // The reply key is resultCode, while the pay result spells it resultcode.
                    respJson.put(RESULT_CODE_KEY, resultCode);
                    respJson.put("isUseTravelMoney", isUseTravelMoney);
                    respJson.put("orderid", orderID);
                    respJson.put("billNo", billNO);
                    respJson.put("isNotNeedDelivery", isNotNeedDelivery);
                    H5Helper.callBackToH5(respJson, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }

                //判断是否有sback设计，然后做页面跳转
                try {
                    // A missing bustype or sback in the page's parameters throws here, which skips
                    // both the trace and the page load.
                    if (fragment != null && resultCode == 0) {
                        String requestID = PayResourcesUtilKt.getStringFromJson(jsonObject, "requestid");
                        int busTYpe = jsonObject.getInt("bustype");
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("orderId", orderID);
                        map.put("requestId", requestID);
                        map.put("businessType", busTYpe);
                        map.put("url", jsonObject.getString("sback"));
                        CtripActionLogUtil.logTrace("o_pay_hybrid_to_fastpay_success", map);
                        H5PayUtil.loadUrl(fragment, buildParamForSback(jsonObject, payResultString));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
        try {
            // A CtripPayException from init or commit is only printed, and the page then gets no
            // reply.
            CtripPayProxy.
                    initFastPay(
                            jsonObject.toString(),
                            11003,
                            2,
                            callBack)
                    .commit(fragment.getActivity());
        } catch (CtripPayException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the sback URL followed by pay data as query pairs, in this fixed order: orderID,
     * optional externalNo, billNo, payType, busType, optional price. Example: sback S, orderid
     * 123, billNo B1, paytype 1, bustype 2, no extno and oamount 500 give S, then the separator
     * from buildLastSymbolForURL, then orderID=123&billNo=B1&payType=1&busType=2&price=500. If any
     * required key is missing, JSONException is thrown to the caller.
     */
    public String buildParamForSback(JSONObject paramObject, String payResultString)
            throws JSONException {
        if (ASMUtils.getInterface("38575b3f245e38d94c780e60bd1c0ad0", 2) != null) {
            return (String) ASMUtils.getInterface("38575b3f245e38d94c780e60bd1c0ad0", 2)
                    .accessFunc(2, new Object[]{paramObject, payResultString}, this);
        }
        JSONObject resultObject = new JSONObject(payResultString);
        String sbackURl = paramObject.getString("sback");
        // Outside the production environment the target URL is written to the payment file log.
        if (!Env.isProductEnv()) {
            PayFileLogUtilKt.payFileWritePaymentLog("HYBRID_LOG_TAG | buildParamForSback：" + sbackURl);
        }
        String tag;
        StringBuilder params = new StringBuilder();
        params.append(H5PayUtil.buildLastSymbolForURL(sbackURl));
        params.append("orderID=");
        params.append(resultObject.getLong("orderid"));
        params.append("&");
        // isNull is true both for an absent key and for a JSON null, so either case leaves out the
        // externalNo pair and its trailing ampersand.
        if (!paramObject.isNull("extno")) {
            params.append("externalNo=");
            params.append(paramObject.getString("extno"));
            params.append("&");
        }

        params.append("billNo=");
        params.append(resultObject.getString("billNo"));
        params.append("&");

        params.append("payType=");
        params.append(paramObject.getInt("paytype"));
        params.append("&");

        params.append("busType=");
        params.append(paramObject.getInt("bustype"));

        // price gets a leading ampersand because busType ends without one. oamount is read with
        // getInt, so a fractional amount loses its fraction.
        if (!paramObject.isNull("oamount")) {
            params.append("&");
            params.append("price=");
            params.append(paramObject.getInt("oamount"));
        }
        tag = sbackURl + params.toString();
        return tag;

    }
}
