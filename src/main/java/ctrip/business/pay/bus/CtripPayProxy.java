/*
 * Wraps an ICtripPay payment object obtained through Bus routes. Callers build a proxy with
 * initPay or initFastPay and then call commit on it. The factories pass their arguments to the
 * payment module and convert the returned object to ICtripPay with ProxyUtil. commit records
 * fingerprint support through a UI-thread task and then hands the activity to that object.
 */
package ctrip.business.pay.bus;

import android.app.Activity;
import android.os.Bundle;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.bus.Bus;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtilKt;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.util.ThreadUtils;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.ubt.CtripActionLogUtil;

public class CtripPayProxy {

    /**
     * Set once by a factory. commit checks it for null before use.
     */
    private ICtripPay iCtripPay = null;

    private CtripPayProxy(ICtripPay iCtripPay) {
        this.iCtripPay = iCtripPay;
    }

    public static CtripPayProxy initPay(Bundle bundle, ICtripPayCallBack payCallBack) {
        // When ASMUtils returns a handler for index 1, that handler builds the proxy and the Bus
        // call is skipped. Each method here has the same check.
        if (ASMUtils.getInterface("626c29fe554e4b7990a62566c0b8ec8f", 1) != null) {
            return (CtripPayProxy) ASMUtils.getInterface("626c29fe554e4b7990a62566c0b8ec8f", 1).accessFunc(1, new Object[]{bundle, payCallBack}, null);
        }
        // The Bundle and callback are passed unchanged to the "payment/initCtripPay" route, with
        // no Context.
        ICtripPay iCtripPay = ProxyUtil.transObjectToT(Bus.callData(null, "payment/initCtripPay", bundle, payCallBack), ICtripPay.class);
        return new CtripPayProxy(iCtripPay);
    }

    /**
     * 快捷支付Transfer调用入口
     *
     * @param ctripReactHeader react请求样式的头部信息参数
     * @param transferScene    表示订单场景类型
     * @param onFastPayCallBack 交易结束后的回调
     * @return 支付代理
     */
    public static CtripPayProxy initFastPay(String ctripReactHeader, int transferScene, int transferBuID, IOnPayCallBack onFastPayCallBack) {
        if (ASMUtils.getInterface("626c29fe554e4b7990a62566c0b8ec8f", 2) != null) {
            return (CtripPayProxy) ASMUtils.getInterface("626c29fe554e4b7990a62566c0b8ec8f", 2).accessFunc(2, new Object[]{ctripReactHeader, new Integer(transferScene), new Integer(transferBuID), onFastPayCallBack}, null);
        }
        // Scene and business ID are autoboxed for the varargs Bus call, which forwards the header,
        // both ints and the callback to "payment/initFastPay".
        ICtripPay iCtripPay = ProxyUtil.transObjectToT(Bus.callData(null, "payment/initFastPay", ctripReactHeader, transferScene, transferBuID, onFastPayCallBack), ICtripPay.class);
        return new CtripPayProxy(iCtripPay);
    }

    public void commit(final Activity activity) throws CtripPayException{
        if (ASMUtils.getInterface("626c29fe554e4b7990a62566c0b8ec8f", 3) != null ) {
            ASMUtils.getInterface("626c29fe554e4b7990a62566c0b8ec8f", 3).accessFunc(3, new Object[]{activity}, this );
            return;
        }
        // The fingerprint check is handed to ThreadUtils.runOnUiThread. The payment commit below
        // is issued from this method, not from inside the Runnable.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("9d2077dc82995fb0a98522884f55f37a", 1) != null ) {
                    ASMUtils.getInterface("9d2077dc82995fb0a98522884f55f37a", 1).accessFunc(1, new Object[0], this );
                    return;
                }
                // Only a positive check changes state: the device-info flag is set to true and a
                // trace is logged. An unsupported device or a null activity leaves the flag
                // untouched.
                if (activity != null && FingerPassUtilKt.isDeviceSupportFinger(activity)){
                    DeviceInfos.Companion.getInstance().setNativeSupportFinger(true);
                    CtripActionLogUtil.logTrace("pay_device_support_finger", "deviceSupportFinger");
                }
            }
        });

        // With no payment object or no activity, commit returns without starting payment and
        // without throwing.
        if (iCtripPay != null && activity != null) {
            iCtripPay.commit(activity);
        }
    }
}
