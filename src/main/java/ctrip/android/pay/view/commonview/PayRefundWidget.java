package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.foundation.server.service.RefundInforSearchResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.business.comm.SOTPClient;
import ctrip.business.pay.IOnReundCallback;

/**
 * The refund widget (Bus "payment/showRefund", the H5 job getRefundInfo): asks the pay server for
 * the refund of an order's bills and tells the caller once the server has it, so the caller can
 * reload its page. The request is either a bare order id or the page's JSON
 * {orderID, businessType, externalNO, billNOList (comma separated)}.
 */
public class PayRefundWidget {

    public static void initRefundWidget(Context context, String refundInfo, final IOnReundCallback callback) {
        long orderId;
        int businessType = 0;
        String externalNo = "";
        String billNoList = "";
        try {
            JSONObject json = new JSONObject(refundInfo);
            orderId = json.optLong("orderID");
            businessType = json.optInt("businessType");
            externalNo = json.optString("externalNO");
            billNoList = json.optString("billNOList");
        } catch (JSONException e) {
            try {
                orderId = Long.parseLong(refundInfo.trim());
            } catch (RuntimeException notAnId) {
                orderId = 0;
            }
        }
        // the H5 container is a support-library activity: it shows no pay loading dialog
        PaymentSOTPClient.INSTANCE.sendGetRefundInfo(
                context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null,
                orderId, businessType, externalNo, billNoList, new PaySOTPCallback<RefundInforSearchResponse>() {
                    @Override
                    public void onSucceed(RefundInforSearchResponse response) {
                        if (callback != null) {
                            callback.onRefundCallback();
                        }
                    }

                    @Override
                    public void onFailed(SOTPClient.SOTPError error) {
                        CommonUtil.showToast(error == null || TextUtils.isEmpty(error.errorInfo)
                                ? "系统繁忙，请稍后重试(Refund)" : error.errorInfo);
                    }
                });
    }
}
