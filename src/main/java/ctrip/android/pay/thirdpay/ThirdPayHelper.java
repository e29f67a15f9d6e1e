package ctrip.android.pay.thirdpay;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO;
import ctrip.business.pay.ThirdPayResultCallback;

/**
 * The standalone third-party pay of Bus "payment/buildThirdPay": the caller's content (the order
 * and the app, as ThirdPaymentVO's JSON: payType 1 WeChat, 2 Alipay, requestID, orderId,
 * orderAmount, payToken, ...) is read and handed to the third-party pay controller.
 */
public class ThirdPayHelper {

    public static void doPayment(CtripBaseActivity activity, String content, ThirdPayResultCallback callback) {
        ThirdPaymentVO paymentVO;
        try {
            paymentVO = JSON.parseObject(content, ThirdPaymentVO.class);
        } catch (RuntimeException e) {
            paymentVO = null;
        }
        if (activity == null || paymentVO == null) {
            answer(callback, paymentVO, 2);
            return;
        }
        // ThirdPayController (the pay list, the submit and the app hand-off) is not in the build:
        // it drives the pay from the pay module's androidx activity, which this activity is not.
        // Until it is, the pay is not made and the caller hears it as cancelled.
        PayLogTraceUtil.logTrace("o_pay_third_pay_controller_missing");
        answer(callback, paymentVO, 2);
    }

    private static void answer(ThirdPayResultCallback callback, ThirdPaymentVO paymentVO, int code) {
        if (callback == null) return;
        JSONObject json = new JSONObject();
        try {
            json.put("oid", paymentVO == null ? 0 : paymentVO.orderId);
            json.put("resultCode", code);
        } catch (JSONException e) {
            return;
        }
        callback.onResult(code, json.toString());
    }
}
