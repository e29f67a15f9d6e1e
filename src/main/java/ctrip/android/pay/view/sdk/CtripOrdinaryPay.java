package ctrip.android.pay.view.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.controller.IAliPayController;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.openapi.IPayCallback;
import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean;
import ctrip.android.pay.sender.enumclass.CtripPayThirdType;
import ctrip.android.pay.view.alipay.AliPayer;
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayTransaction2;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

/**
 * The pays other modules start over the Bus host "payment" and Pay_a: an ordinary pay from the
 * pay bundle (PayParamParser.buildPayBundle: the token's ids), and a pay handed straight to a
 * third-party app with the page's pay meta.
 */
public class CtripOrdinaryPay {

    /**
     * The ordinary pay of the bundle's order (requestId, orderId, merchantId, payToken, extData,
     * caller): on commit it runs as the pay by token, its result goes to callBack.
     */
    public static ICtripPay initPay(final Bundle bundle, final ICtripPayCallBack callBack) {
        return new ICtripPay() {
            @Override
            public void commit(Activity activity) throws CtripPayException {
                if (bundle == null || activity == null) {
                    throw new CtripPayException("no pay bundle or activity");
                }
                JSONObject order = new JSONObject();
                try {
                    order.put("requestId", bundle.getString("requestId", ""));
                    order.put("orderId", bundle.getLong("orderId"));
                    order.put("merchantId", bundle.getString("merchantId", ""));
                    order.put("payToken", bundle.getString("payToken", ""));
                    if (!TextUtils.isEmpty(bundle.getString("extData"))) {
                        order.put("extData", bundle.getString("extData"));
                    }
                    order.put("caller", bundle.getInt("caller"));
                } catch (JSONException e) {
                    throw new CtripPayException(e.getMessage());
                }
                CtripOrdinaryPayTransaction2 transaction = new CtripOrdinaryPayTransaction2(order.toString(), new IPayCallback() {
                    @Override
                    public boolean onCallback(String result) {
                        return false;
                    }
                });
                // the worker reports to the caller's ICtripPayCallBack before the IPayCallback
                transaction.getPayWorker().setOnPayCallback(callBack);
                if (!transaction.checkArgs()) {
                    throw new CtripPayException("pay bundle error");
                }
                transaction.doOperate(activity);
            }
        };
    }

    /** The pay handed to the app of cacheBean.thridPartyType with its pay meta. */
    public static ICtripPay initThirdPay(ThirdPayCacheBean cacheBean, ICtripPayCallBack callBack) throws CtripPayException {
        if (cacheBean == null || cacheBean.thridPartyType == null || TextUtils.isEmpty(cacheBean.url)) {
            throw new CtripPayException("no third-party pay meta");
        }
        return new ThirdAppPay(cacheBean, callBack);
    }

    /**
     * Alipay app pay goes through the SDK (AliPayer); the Alipay counter and wap pay open the pay
     * URL and come back through ctripalipay:// (IAliPayController); WeChat through its SDK request.
     * Results: 0 paid, 1 failed, 2 and 3 cancelled.
     */
    static class ThirdAppPay implements ICtripPay, IAliPayController, ThirdPayResponseListener {
        private final ThirdPayCacheBean cacheBean;
        private final ICtripPayCallBack callBack;
        private Activity activity;

        ThirdAppPay(ThirdPayCacheBean cacheBean, ICtripPayCallBack callBack) {
            this.cacheBean = cacheBean;
            this.callBack = callBack;
        }

        @Override
        public void commit(Activity activity) throws CtripPayException {
            if (activity == null) {
                throw new CtripPayException("no activity");
            }
            this.activity = activity;
            if (cacheBean.thridPartyType == CtripPayThirdType.WxPay) {
                ThirdPayRequestViewModel requestModel = new ThirdPayRequestViewModel(null);
                requestModel.jumpUrl = cacheBean.url;
                new WeChatPayInterpolator(this, requestModel, true).goPay();
            } else if (cacheBean.thridPartyType == CtripPayThirdType.AliQuickPay && cacheBean.alipayType == 1) {
                AliPayer.Companion.getInstance().pay(activity, cacheBean.url, new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        Object result = msg.obj;
                        String status = result instanceof Map ? String.valueOf(((Map<?, ?>) result).get("resultStatus")) : "";
                        // Alipay's codes: 9000 paid, 6001 cancelled by the user
                        onResult("9000".equals(status) ? 0 : "6001".equals(status) ? 3 : 1);
                    }
                });
            } else {
                GlobalDataController.putPayController(this, IAliPayController.class.getName());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cacheBean.url));
                activity.startActivity(intent);
            }
        }

        @Override
        public void alipayLocalResult(int resultCode) {
            onResult(resultCode);
        }

        @Override
        public HashMap<String, String> getLogTraceMap() {
            HashMap<String, String> map = new HashMap<>();
            map.put("thirdType", String.valueOf(cacheBean.thridPartyType));
            map.put("alipayType", String.valueOf(cacheBean.alipayType));
            return map;
        }

        @Override
        public void onResult(int code) {
            if (callBack == null) return;
            if (code == 0) {
                callBack.thirdPaySuccess(activity, null);
            } else if (code == 1) {
                callBack.thirdPayFail(activity, null);
            } else {
                callBack.thirdPayCancel(activity, null);
            }
        }
    }
}
