/*
 * Static entry points that forward refund display, card icon lookup and H5 pipe requests to the
 * payment module through "payment/" Bus routes. Where a result is returned, it is converted to the
 * expected type with ProxyUtil.
 */
package ctrip.business.pay.bus;

import android.content.Context;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5.plugin.H5PipeCachebean;
import ctrip.business.comm.SOTPClient;
import ctrip.business.pay.IOnReundCallback;

public class PayPublicProxy {

    /**
     * 显示退款控件
     */
    public static void showRefundWidget(Context context, String orderId, IOnReundCallback callBack) {
        if (ASMUtils.getInterface("45622cd48a6ab4ac17fe7f5e9104d5bb", 1) != null) {
            ASMUtils.getInterface("45622cd48a6ab4ac17fe7f5e9104d5bb", 1).accessFunc(1, new Object[]{context, orderId, callBack}, null);
            return;
        }
        // Only this route receives a Context; the other two pass null.
        Bus.callData(context, "payment/showRefund", orderId, callBack);
    }

    public static int getCardResId(String cardCode) {
        if (ASMUtils.getInterface("45622cd48a6ab4ac17fe7f5e9104d5bb", 2) != null) {
            return (Integer) ASMUtils.getInterface("45622cd48a6ab4ac17fe7f5e9104d5bb", 2).accessFunc(2, new Object[]{cardCode}, null);
        }
        // The Bus result is converted to Integer and then unboxed into the int return value.
        return ProxyUtil.transObjectToT(Bus.callData(null, "payment/getCardResId", cardCode), Integer.class);
    }

    public static SenderResultModel sendGetH5PayServiceMap(H5PipeCachebean pipeCachebean, String serviceCode,
                                                           int timeout, String url, String requestData,
                                                           SOTPClient.SOTPCallback callback) {
        if (ASMUtils.getInterface("45622cd48a6ab4ac17fe7f5e9104d5bb", 3) != null) {
            return (SenderResultModel) ASMUtils.getInterface("45622cd48a6ab4ac17fe7f5e9104d5bb", 3).accessFunc(3, new Object[]{pipeCachebean, serviceCode, new Integer(timeout), url, requestData, callback}, null);
        }
        // The timeout is autoboxed for the varargs call. All six arguments are forwarded in order
        // to "payment/sendSOTPPipeRequest", and its result is returned as a SenderResultModel.
        return ProxyUtil.transObjectToT(Bus.callData(null, "payment/sendSOTPPipeRequest", pipeCachebean, serviceCode, timeout, url, requestData, callback), SenderResultModel.class);
    }
}
