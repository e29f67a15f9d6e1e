/*
 * Asks the fast-pay module whether a bank card is bound and reports the answer to a hybrid page.
 * doJob packs the page's JSON into a FastPayEntryModel with operate code 11001 and an
 * IOnPayCallBack. It resolves an ICtripPay through Bus under payFast/initFastPayWithEntry and
 * commits it on the activity. The callback turns the returned resultcode into CARD_BINDED or
 * CARD_NOT_BINDED and sends that as resultCode.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import com.hotfix.patchdispatcher.ASMUtils;
import com.hotfix.patchdispatcher.IChangeDispatcher;

import ctrip.android.bus.Bus;
import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.pay.business.initpay.FastPayEntryModel;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.foundation.util.H5Helper;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取是否绑过银行卡的。
 */
public class GetBindCardStatusJob extends AbstractJob {
    /**
     * Values sent to the page as resultCode: 0 for a bound card, 1 otherwise.
     */
    public static final int CARD_BINDED = 0;
    public static final int CARD_NOT_BINDED = 1;

    public GetBindCardStatusJob(H5Fragment iFragment) {
        super(iFragment);
    }

    public GetBindCardStatusJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject jsonObject, final H5BusinessJob.BusinessResultListener listener) {
        if (ASMUtils.getInterface("b9024ee1908cf440e9bd43650c51533a", 1) != null) {
            ASMUtils.getInterface("b9024ee1908cf440e9bd43650c51533a", 1)
                    .accessFunc(1, new Object[]{jsonObject, listener}, this);
            return;
        }
        FastPayEntryModel data = new FastPayEntryModel();
        data.setCacheBean(jsonObject.toString());
        data.setOperateCode(11001);//获取绑卡信息
        data.setCaller(2);
        data.setCallBack(new IOnPayCallBack() {
            @Override
            public boolean onResult(Activity activity, String result) {
                IChangeDispatcher dispatcher = ASMUtils.getInterface("752afb34075a764214334cfe3362bd96", 1);
                if (dispatcher != null) {
                    return (Boolean) ASMUtils.getInterface("752afb34075a764214334cfe3362bd96", 1)
                            .accessFunc(1, new Object[]{activity, result}, this);
                }
                int code = CARD_BINDED;
                try {
                    JSONObject resultObject = new JSONObject(result);
                    int resultcode = resultObject.getInt("resultcode");
                    // Only 0 maps to CARD_BINDED. Both 1 and any other value, for example 5, map
                    // to CARD_NOT_BINDED.
                    switch (resultcode) {
                        case 0://有支付信息
                            code = CARD_BINDED;
                            break;
                        case 1://没有支付信息
                            code = CARD_NOT_BINDED;
                            break;
                        default:
                            code = CARD_NOT_BINDED;
                            break;
                    }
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
            // Bus resolves the pay entry by name, and commit runs only when the returned object is
            // an ICtripPay. Any Throwable from the lookup or the commit is printed and swallowed,
            // so the page then gets no reply.
            ICtripPay = Bus.callData(null, "payFast/initFastPayWithEntry", data);
            if (ICtripPay != null && ICtripPay instanceof ICtripPay) {
                ((ICtripPay) ICtripPay).commit(activity);
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }
}
